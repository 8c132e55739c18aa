/*
 * Action that pastes into whatever diagram view its ViewActionMenus holds when it fires, not one
 * fixed at construction.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

final class ControllerAAction extends com.lorrerel.ui.FormattedAction
{
    private ViewActionMenus app;
    
    ControllerAAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
    @Override
	public void actionPerformed(ActionEvent e) 
    {	
		app.diagramView.paste(); 
	}
}
