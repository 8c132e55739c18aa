package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

final class ControllerBaseAction extends com.lorrerel.ui.FormattedAction
{
    private ViewActionMenus app;
    
    ControllerBaseAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
    @Override
	public void actionPerformed(ActionEvent e) 
    {	
		// Cut reaches the diagram view the menus hold at the moment it fires.
		app.diagramView.cut(); 
	}
}
