/*
 * Menu action that casts the editor's controller to FLDocumentController and calls exportDot with
 * null, so no target file is chosen in advance.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

final class ExportDotAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    ExportDotAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
    @Override
	public void actionPerformed(ActionEvent e) 
    {
		FLDocumentController ctrl = (FLDocumentController)app.controller.getController(); 
		// The diagram as Graphviz DOT: a file chooser asks for the target.
		ctrl.exportDot(null);
	}
}
