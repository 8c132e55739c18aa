/*
 * Menu action that casts the editor's controller to FLDocumentController and calls
 * importWithScript.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

/**
 * Import > Diagram from CSV: the import script named in the resources reads the chosen file.
 */
final class ImportCsvScriptAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    ImportCsvScriptAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
		FLDocumentController ctrl = (FLDocumentController)app.controller.getController();
		// No file is passed; the script name is the resource string under
		// "fl.menu.import.diagram.csv.script", read at each action.
		ctrl.importWithScript(null, FLRes.INSTANCE.getString("fl.menu.import.diagram.csv.script"));
	}
}
