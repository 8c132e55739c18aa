/*
 * Action that opens an EntityDialog for the menus' document, owned by the frame of the editor view
 * reached through the document's controller.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

import unnamed.EntityDialog;

final class DocumentShowDialogAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    DocumentShowDialogAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
        FLDocument document = app.document;
        FLDocumentController ctrl = (FLDocumentController)document.getController();
        EntityDialog dialog = new EntityDialog(((DocumentEditor)ctrl.getView()).getFrame(), document);
        // A new dialog is built on each firing; nothing is kept between calls.
        dialog.setVisible(true);
    }
}
