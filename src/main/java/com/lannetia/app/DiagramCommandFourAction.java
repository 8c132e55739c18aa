/*
 * Menu action that asks the owner's document to unhoist; the event is ignored, so every trigger
 * does the same.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

/**
 * Unhoist.
 */
final class DiagramCommandFourAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    DiagramCommandFourAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
		app.document.unhoist();
	}
}
