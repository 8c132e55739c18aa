/*
 * Lets the user pick a script file, runs it against the front document, and records it in the
 * recent list. Only an FLDocument front document proceeds. The chooser opens in the token's last
 * directory when one is known, and the menu's call settings are passed in runData. The script's
 * return value, if any, becomes the entry's label, otherwise the file name does.
 */
package com.lannetia.app.scripting;

import com.lorrerel.ResourceHelper;
import com.lorrerel.app.DocumentModel;
import com.lorrerel.ui.AppContext;
import com.lorrerel.ui.UnimplementedAction;
import com.lannetia.app.FLDocument;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;

import javax.swing.JRootPane;

import org.python.core.PyObject;

import unnamed.FileChooser;

class OpenScriptAction extends UnimplementedAction {
	
	final RunScriptMenu menu;

	OpenScriptAction(RunScriptMenu menu, String label, ResourceHelper resources) {
		super(label, resources);
		this.menu = menu;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		DocumentModel doc = RunScriptMenu.mApp.getFrontDocument(true);
	
		if(doc instanceof FLDocument) {
			JRootPane rootPane = (doc.getFrame()).getRootPaneContainer().getRootPane();
			FileChooser fd = AppContext.getInstance().createOpenChooser(rootPane, System.getProperty("user.home"));
			
			// The directory lives in the shared mMenuData, so every menu with the same token
			// starts from it.
			if(menu.mMenuData.lastAskDirectory != null){
				fd.setDirectory(menu.mMenuData.lastAskDirectory);
			}
			fd.showOpen(rootPane);
			File f = fd.getFile();
			
			if(f != null) {
				try {
					HashMap runData = new HashMap();
					
					// Settings left null by the constructor are left out of runData rather than
					// stored as null.
					if(menu.functionToCall != null) {
						runData.put("functiontocall", menu.functionToCall);
					}

					if(menu.functionParameters != null) {
						runData.put("functionparameters", menu.functionParameters);
					}

					if(menu.setupToCall != null) {
						runData.put("setuptocall", menu.setupToCall);
					}

					if(menu.scriptMode != null) {
						runData.put("scriptmode", menu.scriptMode);
					}

					if(menu.variableToReturn != null) {
						runData.put("variableToReturn", menu.variableToReturn);
					}
					runData.put("scriptpath", f.getParent());
					PyObject retVal = ScriptingManager.getManager().executeScript((FLDocument) doc, new FileInputStream(f), f.getName(), runData);
					// The directory and the recent entry are updated only after executeScript
					// returns; a missing file goes to the catch and changes neither.
					menu.mMenuData.lastAskDirectory = f.getParent();
					menu.addRecentScript(menu.mMenuData, f, (retVal != null) ? retVal.toString() : f.getName());
				}
				catch ( FileNotFoundException ex ) {
					ex.printStackTrace();
				}

			}

		}

	} 
}
