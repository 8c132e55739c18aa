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
		// Collapses the selected groups one level; DomainFlagOnAction collapses them all the way.
		app.document.collapseSelectedGroups(false);
	}
}
