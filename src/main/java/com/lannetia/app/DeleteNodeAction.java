/*
 * Button action that has the controller's entity tree delete its current selection.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

/**
 * The Domain inspector's Delete button, for the class or domain selected in its tree.
 */
final class DeleteNodeAction extends com.lorrerel.ui.FormattedAction
{
    private ViewActionMenus app;
    
    DeleteNodeAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
		// The tree decides what its selection is; this action passes nothing of its own.
		app.controller.getEntityTree().deleteSelection();
	}
}
