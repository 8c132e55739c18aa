/*
 * Menu action that has the owner's document regenerate its entity ids, taking no input from the
 * event or the selection.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

/**
 * Regenerate Entity IDs.
 */
final class DiagramCommandFiveAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    DiagramCommandFiveAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
		app.document.regenerateEntityIDs();
	}
}
