/*
 * Shows an examples dialog and acts on the file it returns, if any. When the dialog result is 1,
 * the file is read as a DomainFile and added to the diagram view as a new domain; any other result
 * opens the file through the application.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;

import com.lorrerel.ui.ActionResource;

import unnamed.DocumentRootNode;
import unnamed.DomainFile;
import unnamed.EntityTree;

final class OpenDocumentAction extends com.lorrerel.ui.UnimplementedAction
{
	private com.lorrerel.ui.DocumentInfo nativeFileTypeAction;
    private ViewActionMenus app;
    
    OpenDocumentAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
		ExamplesDialog dialog = new ExamplesDialog(app.controller.getFrame(), app.document);
        
        dialog.setVisible(true);
        
        File openExampleFile = dialog.getOpenedFile();
		if (openExampleFile != null)
		{
			int result = dialog.getResult();
			if (result == 1)
			{
                try
				{
					EntityTree tree = app.controller.getEntityTree();
					DocumentRootNode rootNode = (DocumentRootNode)tree.getModel().getRoot();
					// Read before the file is loaded, then passed to addDomain as the new domain's
					// position.
					int childCount = rootNode.getChildCount();
					DomainFile domainFile = new DomainFile(app.document);
					domainFile.read(new FileInputStream(openExampleFile));

					app.diagramView.addDomain(domainFile, app.document, childCount);
					return;
				}
				catch (Exception ex)
				{
					return;
				}
			}
			// The descriptor is made on first use and reused by later opens from this action.
			if (nativeFileTypeAction == null)
			{
				nativeFileTypeAction = new com.lorrerel.ui.DocumentInfo("fl.filetype.native", FLRes.INSTANCE);
				nativeFileTypeAction.markDirty(true);
			}
			FLApplication.getInstance().openFile(nativeFileTypeAction, openExampleFile);
		}
	}
}
