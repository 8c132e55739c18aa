/*
 * Empties the recent-files list in every live menu and in preferences. Each registered menu still
 * attached to a parent loses its entry items and separator, and its clear item is disabled.
 * Detached menus are dropped from the registry after the loop. Then the shared list is emptied and
 * the stored count is set to zero.
 */
package com.lorrerel.app;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import com.lorrerel.ResourceHelper;
import com.lorrerel.ui.UnimplementedAction;

final class ClearRecentAction extends UnimplementedAction {
    ClearRecentAction(RecentFilesMenu menu, String name, ResourceHelper resources) {
        super(name, resources);
    }

    public final void actionPerformed(ActionEvent e) {
        Vector deadWoodMenus = new Vector();
        for (Iterator i = RecentFilesMenu.menus.iterator(); i.hasNext(); ) {
            RecentFilesMenu menu = (RecentFilesMenu) i.next();
            if (menu.getParent() != null) {
                // One item is removed from the top for each recorded file. So this must run before
                // the shared list is cleared below.
                for (Object entry : RecentFilesMenu.recentFiles) {
                    menu.remove(0);
                }
                // Removes the separator, which leaves the clear item at index 0.
                menu.remove(0);
                menu.getItem(0).setEnabled(false);
            } else {
                deadWoodMenus.add(menu);
            }
        }

        RecentFilesMenu.recentFiles.clear();

        // Pruning happens after the loop because changing menus while iterating it would break the
        // iterator.
        for (Iterator i = deadWoodMenus.iterator(); i.hasNext(); ) {
            RecentFilesMenu menu = (RecentFilesMenu) i.next();
            RecentFilesMenu.menus.remove(menu);
        }

        Preferences prefs = RecentFilesMenu.app.getPreferences();
        // Only the count is reset. Loading reads keys below the count, so the leftover path keys
        // are never read.
        prefs.putInt("recentfiles.count", 0);
        try {
            prefs.sync();
        } catch (BackingStoreException e2) {
        }
    }
}
