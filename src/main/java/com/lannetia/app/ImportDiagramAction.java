/*
 * Menu action that casts the editor's controller to FLDocumentController and calls its
 * two-argument exportPdf with no file and no options.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.io.File;

import com.lorrerel.ui.ActionResource;

import unnamed.ExportOptions;

final class ImportDiagramAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    ImportDiagramAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
    @Override
	public void actionPerformed(ActionEvent e) 
    {
		// The casts on the two nulls below fix which two-argument exportPdf overload is called.
		FLDocumentController ctrl = (FLDocumentController)app.controller.getController(); 
		// The diagram as PDF: the settings dialog, then a file chooser.
		ctrl.exportPdf((File) null, (ExportOptions) null);
	}
}
