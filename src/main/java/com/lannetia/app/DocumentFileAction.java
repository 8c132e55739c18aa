/*
 * Action that asks the document controller behind the editor to export OPML, passing null for both
 * the file and the export options.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.io.File;

import com.lorrerel.ui.ActionResource;

import unnamed.OpmlExportOptions;

final class DocumentFileAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    DocumentFileAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
        FLDocumentController ctrl = (FLDocumentController)app.controller.getController(); 
		ctrl.exportOpml((File) null, (OpmlExportOptions) null);
	}
}
