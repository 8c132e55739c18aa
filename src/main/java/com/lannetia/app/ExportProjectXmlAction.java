/*
 * Menu action that fetches the controller from the ViewActionMenus at each action, casts it to
 * FLDocumentController and calls exportToFormat.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

final class ExportProjectXmlAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    ExportProjectXmlAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
		FLDocumentController ctrl = (FLDocumentController)app.controller.getController(); 
		// No target is supplied; the argument is always null here.
		ctrl.exportToFormat(null);
	}
}
