/*
 * Menu action for one recent-file entry. The menu that creates it stores the RecentEntry under the
 * action key "recentdocnode".
 */
package com.lorrerel.app;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

import com.lorrerel.ui.UiUtils;

final class RecentFileAction extends AbstractAction {
    RecentFileAction(RecentFilesMenu menu, String name) {
        super(name);
    }

    public final void actionPerformed(ActionEvent e) {
        RecentEntry node = (RecentEntry) getValue("recentdocnode");
        File file = new File(node.path);
        if (file.exists()) {
            // Looked up before opening so the code can tell whether the file was already open.
            Document2 existingDoc = RecentFilesMenu.app.findDocument(file);
            RecentFilesMenu.app.openFile(file);
            // An entry below the top whose file opened as a new document moves to the top. Entries
            // already at index 0, and files that were already open, leave the list unchanged.
            if (node.index != 0 && existingDoc == null) {
                Document2 newDoc = RecentFilesMenu.app.findDocument(file);
                if (newDoc != null) {
                    RecentFilesMenu.addRecentFile(newDoc);
                }
            }
        } else {
            // A missing file has its entry dropped from every menu and from preferences before the
            // message is shown. The user can suppress that message.
            RecentFilesMenu.removeRecentFile(node);
            UiUtils.showSuppressibleMessage(RecentFilesMenu.app.getOwnerFrame(),
                    RecentFilesMenu.bundle.getString("app.title.error"), RecentFilesMenu.bundle
                    .getString("app.message.cannot.open.recent.file"), null, RecentFilesMenu.bundle
                    .getString("app.open.recent.alert.key"), RecentFilesMenu.app.getClass());
        }
    }
}
