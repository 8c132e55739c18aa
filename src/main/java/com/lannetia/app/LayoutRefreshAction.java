package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

final class LayoutRefreshAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    LayoutRefreshAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
    @Override
	public void actionPerformed(ActionEvent e) 
    {	
		// Pending changes are flushed before the selection is grouped, not after.
		app.controller.flushChanges();
		
		FLDocumentController ctrl = (FLDocumentController)app.controller.getController();
		FLDocument doc = (FLDocument)ctrl.getDocument();
		doc.groupSelection();
		
		// Keyboard focus goes back to the canvas once the group is made.
		app.controller.getCanvas().requestFocusInWindow();
	}
}
