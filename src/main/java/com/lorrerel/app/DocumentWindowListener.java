/*
 * Keeps a Document2's mainWindow set to the DocumentWindow of whichever of its windows was last
 * activated, and clears it when that window closes.
 */
package com.lorrerel.app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Makes the window last brought to the front the document's main window, which its commands act
 * on, until that window closes.
 */
final class DocumentWindowListener extends WindowAdapter {
    private final Document2 document;

    DocumentWindowListener(Document2 document) {
        this.document = document;
    }

    @Override
    public final void windowActivated(WindowEvent event) {
        // Only windows listed in the document's windowMap count; activating any other window
        // leaves mainWindow as it was.
        DocumentWindow window = (DocumentWindow) document.windowMap.get(event.getWindow());
        if (window != null) {
            document.mainWindow = window;
        }
    }

    @Override
    public final void windowClosed(WindowEvent event) {
        // Clears only when the closed window is still the main one; if another window was
        // activated since, that one stays main.
        if (document.mainWindow != null && document.mainWindow.getWindow() == event.getWindow()) {
            document.mainWindow = null;
        }
    }
}
