/*
 * Menu action that reaches the document controller through its ViewActionMenus and calls
 * exportImage with no file and no options.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.io.File;

import com.lorrerel.ui.ActionResource;

import unnamed.ExportOptions;

final class ExportPngAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    ExportPngAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
    @Override
	public void actionPerformed(ActionEvent e) 
    {
		// The casts on the two nulls below fix which two-argument exportImage overload is called.
		FLDocumentController ctrl = (FLDocumentController)app.controller.getController(); 
		// The diagram as PNG: the size dialog, then a file chooser.
		ctrl.exportImage((File) null, (ExportOptions) null);
	}
}
