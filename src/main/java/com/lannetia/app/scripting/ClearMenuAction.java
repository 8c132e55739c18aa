/*
 * Empties the recent-script list shared by every menu with this menu's token. For each menu still
 * attached to a parent, it removes the entry items and the separator after them, then disables the
 * clear item. Detached menus are dropped from the shared list, and the stored count is reset to
 * zero.
 */
package com.lannetia.app.scripting;

import com.lorrerel.ResourceHelper;
import com.lorrerel.ui.UnimplementedAction;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLPreferenceData;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JMenuItem;

class ClearMenuAction extends UnimplementedAction{

	private static final long serialVersionUID = 1L;
	final RunScriptMenu menu;

	ClearMenuAction(RunScriptMenu menu, String label, ResourceHelper resources) {
		super(label, resources);
		this.menu = menu;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Vector removeVector = new Vector();
		Iterator it = menu.mMenuData.menus.iterator();
		
		while(it.hasNext()) {
			RunScriptMenu menubar = (RunScriptMenu) it.next();
			
			if(menubar.getParent() != null) {
				Iterator it2 = menu.mMenuData.nodes.iterator();
				
				while(it2.hasNext()) {
					it2.next();
					// Each removal shifts the later items up, so the same index is removed once
					// per entry. For example, with firstIndex 2 and two entries, index 2 is
					// removed twice and then the separator at 2, which leaves the clear item at 2.
					menubar.remove(menu.mMenuData.firstIndex);
				}
				menubar.remove(menu.mMenuData.firstIndex);
				JMenuItem item = menubar.getItem(menu.mMenuData.firstIndex);
				item.setEnabled(false);
			}
			else {
				removeVector.add(menubar);
			}
		}
		menu.mMenuData.nodes.clear();
		// Detached menus are removed only after the loop, since removing from the Vector while its
		// iterator runs would throw.
		it = removeVector.iterator();
		
		while(it.hasNext()) {
			RunScriptMenu menubar = (RunScriptMenu) it.next();
			menu.mMenuData.menus.remove(menubar);
		}
		FLApplication app = RunScriptMenu.mApp;
		Preferences prefs = Preferences.userNodeForPackage(FLPreferenceData.class);
		prefs.putInt(menu.mMenuData.recentCount, 0);
		try {
			prefs.sync();
		}
		catch ( BackingStoreException ex ) {
			// Well, no biggy
		}
	} 
}
