/*
 * Action that sets the enabled state of the diagram view its ViewActionMenus holds at firing time
 * to true.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

final class ControllerBTrueAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    ControllerBTrueAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
    @Override
	public void actionPerformed(ActionEvent e) 
    {	
		app.diagramView.setEnabledState(true); 
	}
}
