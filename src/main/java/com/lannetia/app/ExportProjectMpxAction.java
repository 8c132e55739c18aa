/*
 * Menu action that fetches the controller from the ViewActionMenus at each action, casts it to
 * FLDocumentController and calls exportMpxWithAlert without a target.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

final class ExportProjectMpxAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    ExportProjectMpxAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
    @Override
	public void actionPerformed(ActionEvent e) 
    {
		FLDocumentController ctrl = (FLDocumentController)app.controller.getController(); 
		// No target is supplied from this action; the argument is always null.
		ctrl.exportMpxWithAlert(null);
	}
}
