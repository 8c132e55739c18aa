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
		// Duplicates the class selected in the domain tree, else its domain, in the diagram view the
		// menus hold at the moment it fires.
		if (app.diagramView.getSelectedEntityClass() != null)
			app.diagramView.duplicateEntityClass(app.diagramView.getSelectedEntityClass());
		else
			app.diagramView.duplicateDomain(app.diagramView.getSelectedDomain());
	}
}
