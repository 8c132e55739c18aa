/*
 * Menu action whose only effect is asking the shared ScriptingManager to show its console;
 * RunScriptMenu adds it only when built with showConsole set.
 */
package com.lannetia.app.scripting;

import com.lorrerel.ResourceHelper;
import com.lorrerel.ui.UnimplementedAction;

import java.awt.event.ActionEvent;

class ShowConsoleAction extends UnimplementedAction {
	
	final RunScriptMenu menu;

	ShowConsoleAction(RunScriptMenu menu, String label, ResourceHelper resources) {
		super(label, resources);
		this.menu = menu;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ScriptingManager.getManager().showConsole();
	} 
}
