/*
 * Menu action that has the owner's document hoist its first selected group; the document picks
 * that group, not this action.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

/**
 * Hoist Selected Group: the first selected group.
 */
final class DiagramCommandOneAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    DiagramCommandOneAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
		app.document.hoistFirstGroup();
	}
}
