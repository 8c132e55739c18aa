/*
 * Recent-files submenu kept in step across every instance that exists. All instances share one
 * static list of RecentEntry objects, most recent first, and a registry of created menus. The list
 * is loaded once from preferences under "recentfiles.count" and "recentfiles.<i>" and written back
 * after each change. Each menu lists one item per entry in list order, then a separator, then the
 * clear item. Adding, moving, removing and trimming change the list and every menu still attached
 * to a parent, and detached menus are dropped from the registry.
 */
package com.lorrerel.app;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JMenuItem;

import com.lorrerel.ResourceHelper;
import com.lorrerel.ui.ActionMenu;
import com.lorrerel.ui.ActionResource;
import com.lorrerel.ui.AppContext;

public final class RecentFilesMenu extends ActionMenu {
    static AbstractApplication app = AbstractApplication.getInstance();
    static final ResourceHelper bundle = AbstractApplication.getResourceHelper();
    /**
     * saveRecentFiles resets each entry's index to its position. Between a change and that save,
     * indices can lag behind positions.
     */
    static Vector recentFiles = new Vector();
    /**
     * Every constructed menu. Entries whose parent is null are pruned lazily during updates.
     */
    static Vector menus = new Vector();
    /**
     * Makes loadRecentFiles read preferences only on its first call.
     */
    private static boolean loaded = false;
    /**
     * Set while trimRecentFiles runs, so a nested call returns at once instead of trimming again.
     */
    private static boolean updating = false;

    public RecentFilesMenu() {
        super(new ActionResource("app.menu.open.recent", bundle));

        loadRecentFiles();

        // Appending with index -1 labels each item from its entry's index, which must match its
        // position for getItem below. Positions 0 to 8 get mnemonics for keys 1 to 9, and later
        // ones get none.
        for (Iterator i = recentFiles.iterator(); i.hasNext(); ) {
            RecentEntry node = (RecentEntry) i.next();
            insertRecentItem(node, -1);
            if (AppContext.getInstance().hasMenuMnemonics()) {
                getItem(node.index).setMnemonic(
                        node.index < 9 ? KeyEvent.VK_1 + node.index
                                : KeyEvent.VK_UNDEFINED);
            }
        }

        // The separator appears only when entries exist. addRecentFile adds it when the first
        // entry arrives.
        if (recentFiles.size() > 0) {
            addSeparator();
        }

        ClearRecentAction clearAction = new ClearRecentAction(this, "app.menu.clear.menu",
                bundle);
        clearAction.setEnabled(recentFiles.size() > 0);
        addAction(clearAction);

        menus.add(this);
    }

    private static void loadRecentFiles() {
        if (!loaded) {
            Preferences prefs = app.getPreferences();
            int entryCount = prefs.getInt("recentfiles.count", 0);
            // Paths whose files no longer exist are skipped, and each index is taken from the
            // current list size, so there are no gaps. For example, stored paths 0, 1 and 2 with
            // file 1 missing become entries with indices 0 and 1.
            for (int i = 0; i < entryCount; i++) {
                String path = prefs.get("recentfiles." + i, null);
                if (path != null) {
                    File file = new File(path);
                    if (file.exists()) {
                        RecentEntry node = new RecentEntry();
                        node.index = recentFiles.size();
                        node.path = path;
                        node.name = file.getName();
                        recentFiles.add(node);
                    }
                }
            }
            loaded = true;
            // Registered only here, once. From then on, any preference change trims the list to
            // the current maximum.
            prefs.addPreferenceChangeListener(new PrefsChangeListener());
        }
    }

    /**
     * An index of -1 appends the item and numbers it from the entry's own index. Any other index
     * inserts the item there and numbers it from that position. With mnemonics on, positions 0 to
     * 8 get a number prefix, so position 2 gives "3 " followed by the name.
     */
    private void insertRecentItem(RecentEntry node, int index) {
        String name = node.name;
        int number;
        if (AppContext.getInstance().hasMenuMnemonics()
                && (number = index == -1 ? node.index : index) < 9) {
            name = Integer.toString(number + 1) + ' ' + name;
        }
        RecentFileAction action = new RecentFileAction(this, name);
        action.putValue("recentdocnode", node);
        if (index == -1) {
            addAction(action);
        } else {
            insert(action, index);
        }
    }

    /**
     * From position begin onward, rewrites labels and mnemonics to match list positions. Without
     * mnemonics, labels carry no number, so nothing changes.
     */
    private void renumberItems(int begin) {
        if (AppContext.getInstance().hasMenuMnemonics()) {
            for (int i = begin; i < recentFiles.size(); i++) {
                RecentEntry node = (RecentEntry) recentFiles.elementAt(i);
                String name = node.name;
                JMenuItem item = getItem(i);
                // getItem returns null for a component that is not a menu item, such as a
                // separator.
                if (item != null) {
                    item.setMnemonic(i < 9 ? KeyEvent.VK_1 + i
                            : KeyEvent.VK_UNDEFINED);
                    item.setText(i < 9 ? Integer.toString(i + 1) + ' ' + name
                            : name);
                }
            }
        }
    }

    /**
     * Loads first, so a call made before any menu exists still merges with the stored entries. A
     * document without a file path is ignored.
     */
    public static void addRecentFile(Document2 document) {
        loadRecentFiles();

        String path = document.getFilePath();
        if (path == null) {
            return;
        }

        Preferences prefs = app.getPreferences();
        RecentEntry node = null;

        for (Iterator i = recentFiles.iterator(); i.hasNext(); ) {
            RecentEntry n = (RecentEntry) i.next();
            if (n.path.equals(path)) {
                node = n;
                break;
            }
        }

        Vector deadWoodMenus = new Vector();
        if (node != null) {
            int fromIndex = node.index;
            // The file is already at the top, so nothing moves and nothing is saved.
            if (fromIndex == 0) {
                return;
            }
            recentFiles.remove(node);
            node.index = 0;
            recentFiles.insertElementAt(node, 0);
            for (Iterator i = menus.iterator(); i.hasNext(); ) {
                RecentFilesMenu menu = (RecentFilesMenu) i.next();
                if (menu.getParent() != null) {
                    JMenuItem item = menu.getItem(fromIndex);
                    // The existing menu item is moved rather than rebuilt. All labels are then
                    // renumbered, since every entry above it shifted down by one.
                    menu.remove(fromIndex);
                    menu.insert(item, 0);
                    menu.renumberItems(0);
                } else {
                    deadWoodMenus.add(menu);
                }
            }
        } else {
            // Maximum list length, which is 4 when the preference is absent.
            int maxFiles = prefs.getInt("recentfiles.max", 4);

            node = new RecentEntry();
            node.index = 0;
            node.path = path;
            node.name = document.getFileName();
            recentFiles.insertElementAt(node, 0);

            int count = recentFiles.size();

            // Removes index maxFiles once per surplus entry. For example, with maxFiles 4 and
            // count 5, the oldest entry at index 4 is dropped. count still includes the new entry
            // because the menus need that value below.
            for (int i = maxFiles; i < count; i++) {
                recentFiles.remove(maxFiles);
            }

            for (Iterator i = menus.iterator(); i.hasNext(); ) {
                RecentFilesMenu menu = (RecentFilesMenu) i.next();
                if (menu.getParent() != null) {
                    // A count of 1 means the list was empty before, so the menu holds the clear
                    // item, possibly after a separator left by earlier removals. That separator is
                    // removed, the clear item is moved after a fresh separator and enabled, and
                    // the new entry goes first.
                    if (count == 1) {
                        if (menu.getItem(0) == null) {
                            menu.remove(0);
                        }
                        JMenuItem item = menu.getItem(0);
                        menu.remove(item);

                        menu.addSeparator();

                        item.setEnabled(true);
                        menu.add(item);

                        menu.insertRecentItem(node, 0);
                        if (AppContext.getInstance().hasMenuMnemonics()) {
                            menu.getItem(0).setMnemonic(KeyEvent.VK_1);
                        }
                    } else {
                        menu.insertRecentItem(node, 0);
                        if (AppContext.getInstance().hasMenuMnemonics()) {
                            menu.getItem(0).setMnemonic(KeyEvent.VK_1);
                        }

                        // Same surplus trim as for the list. The new item is already at 0, so the
                        // oldest item sits at maxFiles.
                        for (int j = maxFiles; j < count; j++) {
                            menu.remove(maxFiles);
                        }
                        // Item 0 was labelled on insertion, and every later item moved down one
                        // position.
                        menu.renumberItems(1);
                    }
                } else {
                    deadWoodMenus.add(menu);
                }
            }
        }

        // Pruned after the loops so the registry is not changed while it is being iterated.
        for (Iterator i = deadWoodMenus.iterator(); i.hasNext(); ) {
            RecentFilesMenu menu = (RecentFilesMenu) i.next();
            menus.remove(menu);
        }

        saveRecentFiles();
    }

    /**
     * Removes the entry from the list and its item from every attached menu, then saves.
     */
    public static void removeRecentFile(RecentEntry node) {
        Vector deadWoodMenus = new Vector();

        recentFiles.removeElement(node);

        for (Iterator i = menus.iterator(); i.hasNext(); ) {
            RecentFilesMenu menu = (RecentFilesMenu) i.next();
            if (menu.getParent() != null) {
                // Uses the entry's old index, which still matches its menu position, because
                // saveRecentFiles reassigns indices only afterwards.
                menu.remove(node.index);
                menu.renumberItems(0);
            } else {
                deadWoodMenus.add(menu);
            }
        }

        for (Iterator i = deadWoodMenus.iterator(); i.hasNext(); ) {
            RecentFilesMenu menu = (RecentFilesMenu) i.next();
            menus.remove(menu);
        }

        saveRecentFiles();
    }

    /**
     * Cuts the list and every attached menu down to the current "recentfiles.max" value. It saves
     * only when something was removed.
     */
    static void trimRecentFiles() {
        if (!updating) {
            updating = true;

            Preferences prefs = app.getPreferences();
            int maxFiles = prefs.getInt("recentfiles.max", 4);
            int count = recentFiles.size();

            if (maxFiles < count) {
                Vector deadWoodMenus = new Vector();

                for (Iterator i = menus.iterator(); i.hasNext(); ) {
                    RecentFilesMenu menu = (RecentFilesMenu) i.next();
                    if (menu.getParent() != null) {
                        // Menus are trimmed before the list, using the count taken beforehand.
                        for (int j = maxFiles; j < count; j++) {
                            menu.remove(maxFiles);
                        }
                    } else {
                        deadWoodMenus.add(menu);
                    }
                }

                for (Iterator i = deadWoodMenus.iterator(); i.hasNext(); ) {
                    RecentFilesMenu menu = (RecentFilesMenu) i.next();
                    menus.remove(menu);
                }

                for (int i = maxFiles; i < count; i++) {
                    recentFiles.remove(maxFiles);
                }

                saveRecentFiles();
            }

            updating = false;
        }
    }

    /**
     * Writes each path under a consecutive key, then the count, and resets each entry's index to
     * its list position. Keys at or beyond the new count stay in place but are never loaded. A
     * failed sync is ignored.
     */
    private static void saveRecentFiles() {
        Preferences prefs = app.getPreferences();
        int i = 0;
        for (Iterator j = recentFiles.iterator(); j.hasNext(); i++) {
            RecentEntry node = (RecentEntry) j.next();
            prefs.put("recentfiles." + i, node.path);
            node.index = i;
        }
        prefs.putInt("recentfiles.count", recentFiles.size());
        try {
            prefs.sync();
        } catch (BackingStoreException e) {
        }
    }
}
