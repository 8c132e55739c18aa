/*
 * Builds the File menu at construction: buildMenu adds the items, then outside the Mac a separator
 * and Quit close the menu, so whatever a subclass adds in buildMenu comes before Quit. The
 * document commands look up the window's current document each time they run, so they follow
 * changes of tab. setOverlay must be called after construction, since it registers only the items
 * already present.
 */
package com.lorrerel.app;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import com.lorrerel.ui.ActionMenu;
import com.lorrerel.ui.AppContext;
import com.lorrerel.ui.PopupOverlay;
import com.lorrerel.ui.UnimplementedAction;

/**
 * The File menu of a document window: New, Open, Open Recent, then Close, Save, Save As and Save
 * as Template for the window's active document, which may be one tab of several, and Quit. Without a
 * window (the menu bar shown when no document is open) only the first three and Quit are there.
 * Subclasses add items in buildMenu; insertIndex is the place for more ways to open a document.
 */
public class DocumentMenu extends ActionMenu {
    /**
     * Component index of the Open Recent submenu, with separators counted; items inserted there
     * land just above it.
     */
    protected int insertIndex;

    public DocumentMenu(DocumentWindow window) {
        this(window, false);
    }

    public DocumentMenu(DocumentWindow window, boolean listenForUpdate) {
        super("app.menu.file", AppRes.INSTANCE);
        // Called from the constructor, so an override runs before the subclass's own field
        // initialisers.
        buildMenu(window, listenForUpdate);
        // Quit closes the menu, after what subclasses add; the Mac has it in the application menu.
        if (!AppContext.getInstance().isMac()) {
            addSeparator();
            addAction(new UnimplementedAction("app.menu.quit", AppRes.INSTANCE) {
                public void actionPerformed(ActionEvent e) {
                    // Passes false, so changed documents are asked about before they close.
                    AbstractApplication.getInstance().quit(false);
                }
            });
        }
    }

    /**
     * The window's layer of inline popups: choosing an item of this menu leaves an open popup
     * open, as the edit actions do.
     */
    public void setOverlay(PopupOverlay overlay) {
        // Only items present now are registered; separators, for which getItem returns null, and
        // items without an action are skipped.
        for (int i = 0; i < getItemCount(); i++) {
            JMenuItem item = getItem(i);
            if (item != null && item.getAction() != null) {
                overlay.registerAction(item.getAction());
            }
        }
    }

    public void buildMenu(final DocumentWindow window, boolean listenForUpdate) {
        addAction(new UnimplementedAction("app.menu.new", AppRes.INSTANCE) {
            public void actionPerformed(ActionEvent e) {
                AbstractApplication.getInstance().newDocument();
            }
        });
        addAction(new OpenDocumentAction());
        // Counted after New and Open, so insertIndex points at Open Recent.
        insertIndex = getMenuComponentCount();
        add(new RecentFilesMenu());
        // The menu bar without a document stops here, and the constructor still adds Quit.
        if (window == null) {
            return;
        }
        addSeparator();
        addAction(new UnimplementedAction("app.menu.close", AppRes.INSTANCE) {
            public void actionPerformed(ActionEvent e) {
                // Closes the window's active document as it is when the item is chosen, not when
                // the menu was built.
                window.closeDocuments(true, window.getDocument().getModel());
            }
        });
        addAction(new UnimplementedAction("app.menu.save", AppRes.INSTANCE) {
            public void actionPerformed(ActionEvent e) {
                window.getDocument().save();
            }
        });
        addAction(new UnimplementedAction("app.menu.save.as", AppRes.INSTANCE) {
            public void actionPerformed(ActionEvent e) {
                window.getDocument().saveDocument(true);
            }
        });
        addAction(new UnimplementedAction("app.menu.save.as.template", AppRes.INSTANCE) {
            public void actionPerformed(ActionEvent e) {
                window.getDocument().saveAsTemplate();
            }
        });
    }
}
