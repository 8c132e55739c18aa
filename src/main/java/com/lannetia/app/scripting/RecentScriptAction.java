/*
 * Reruns a script from the recent list against the front document. The entry comes from the
 * action's recentscriptnode value, set by addScriptMenuAction. A file that no longer exists is
 * removed from every menu of the token and a suppressible error is shown. Otherwise the script
 * runs with the same runData keys as OpenScriptAction, and the entry moves to the top, renamed if
 * the script returned a new label.
 */
package com.lannetia.app.scripting;

import com.lorrerel.app.DocumentModel;
import com.lorrerel.app.AppRes;
import com.lorrerel.ui.UiUtils;
import com.lannetia.app.FLDocument;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;

import javax.swing.AbstractAction;

import org.python.core.PyObject;

class RecentScriptAction extends AbstractAction {
	
	final RunScriptMenu menu;

	RecentScriptAction(RunScriptMenu menu, String name) {
		super(name);
		this.menu = menu;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		RunScriptMenu$RecentScriptNode node = (RunScriptMenu$RecentScriptNode) getValue("recentscriptnode");
		File f = new File(node.mFilepath);
		if (!f.exists()) {
			RunScriptMenu.removeRecentScript(menu.mMenuData.token, node);
			String title = AppRes.INSTANCE.bundle.getString("app.title.error");
			String msg = AppRes.INSTANCE.bundle.getString("app.message.cannot.open.recent.file");
			UiUtils.showSuppressibleMessage(RunScriptMenu.mApp.getOwnerFrame(), title, msg, null, AppRes.INSTANCE.bundle.getString("app.open.recent.alert.key"), RunScriptMenu.mApp.getClass());
		}
		else {
			DocumentModel doc = RunScriptMenu.mApp.getFrontDocument(true);
			
			if(doc instanceof FLDocument) {
				try {
					HashMap runData = new HashMap();
					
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
					PyObject retVal = ScriptingManager.getManager().executeScript((FLDocument) doc, new FileInputStream(f), node.mName, runData);
					String changeName = (retVal != null) ? retVal.toString() : null;
					// A return value equal to the current label counts as no rename.
					changeName = ((changeName != null) && node.mName.equals(changeName)) ? null : changeName;
						
					// An entry already at index 0 that returns its own name or nothing skips the
					// update and the prefs write. An entry at index 2 that returns its own name
					// moves to the top and keeps its label.
					if((node.mIndex != 0) || (changeName != null)) {
						menu.addRecentScript(menu.mMenuData, node, changeName);
					}
				}

				catch ( FileNotFoundException ex ) {
					ex.printStackTrace();
				}
			}

		}

	} 
}
