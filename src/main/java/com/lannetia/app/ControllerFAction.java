/*
 * Action that calls undo on whatever diagram view its ViewActionMenus holds when it fires, looked
 * up each time.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

final class ControllerFAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    ControllerFAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
    @Override
	public void actionPerformed(ActionEvent e) 
    {	
		app.diagramView.undo(); 
	}
}
