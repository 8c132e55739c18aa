/*
 * Formatted action that asks the editor's entity tree to inspect its selection, fetching the tree
 * from the editor at each action.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

/**
 * The Domain inspector's Inspect button, for the class or domain selected in its tree.
 */
final class InspectNodeAction extends com.lorrerel.ui.FormattedAction
{
    private ViewActionMenus app;
    
    InspectNodeAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
		app.controller.getEntityTree().inspectSelection();
	}
}
