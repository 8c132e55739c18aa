/*
 * Action that refreshes whatever diagram view its ViewActionMenus holds when it fires, not one
 * fixed at construction.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

final class ControllerEAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    ControllerEAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
    @Override
	public void actionPerformed(ActionEvent e) 
    {	
		app.diagramView.refresh(); 
	}
}
