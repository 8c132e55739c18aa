/*
 * Action that calls redo on whatever diagram view its ViewActionMenus holds when it fires, looked
 * up each time.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

final class ControllerGAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    ControllerGAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
    @Override
	public void actionPerformed(ActionEvent e) 
    {	
		app.diagramView.redo(); 
	}
}
