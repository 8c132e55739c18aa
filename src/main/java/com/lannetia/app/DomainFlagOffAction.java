package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

final class DomainFlagOffAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    DomainFlagOffAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
		// Only hides the toolbar; DomainFlagOnAction shows it again.
		app.document.setToolbarVisible(false);
	}
}
