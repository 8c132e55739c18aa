package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

final class DomainFlagOnAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    DomainFlagOnAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
		// Only shows the toolbar; DomainFlagOffAction hides it again.
		app.document.setToolbarVisible(true);
	}
}
