/*
 * Paste is enabled when the focused component's handler can import one of the clipboard's flavors,
 * and runs by importing the clipboard contents.
 */
package com.lorrerel.app;


import javax.swing.JComponent;
import javax.swing.TransferHandler;

final class PasteAction extends EditAction {
    PasteAction(String key) {
        super(key);
    }

    public boolean isEnabledFor(TransferHandler handler, JComponent component) {
        try {
            return handler != null && handler.canImport(component, clipboard().getAvailableDataFlavors());
        } catch (IllegalStateException clipboardBusy) {
            return false;
        }
    }

    void perform(TransferHandler handler, JComponent component) {
        handler.importData(component, clipboard().getContents(null));
    }
}
