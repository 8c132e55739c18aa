/*
 * Menu action that reaches the document controller through the ViewActionMenus it was built with
 * and calls its exportJpeg with no file and no options.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.io.File;

import com.lorrerel.ui.ActionResource;

import unnamed.ExportOptions;

final class ExportDiagramAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    ExportDiagramAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
    @Override
	public void actionPerformed(ActionEvent e) 
    {
		// The casts on the two nulls below fix which two-argument exportJpeg overload is called.
		FLDocumentController ctrl = (FLDocumentController)app.controller.getController(); 
		// The diagram as JPEG: the size dialog, then a file chooser.
		ctrl.exportJpeg((File) null, (ExportOptions) null);
	}
}
