/*
 * Action that, when the menus' document has a selection, creates a new application document and
 * imports the current document into it, passing true.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

final class MergeDocumentAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    MergeDocumentAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
        FLDocument current = app.document;
        // Without a selection nothing happens, and no new document is created.
        if (current.hasSelection())
        {
            // The target is a new document; a null one is skipped.
            FLDocument main = (FLDocument)FLApplication.getInstance().newDocument();
            if (main != null)
                main.importFromDocument(current, true);
        }		
	}
}
