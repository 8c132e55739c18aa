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
		// Collapses the selected groups and the groups inside them; DomainFlagOffAction collapses one level.
		app.document.collapseSelectedGroups(true);
	}
}
