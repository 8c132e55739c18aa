/*
 * Delete command with the same enabling test as cut, under the app.menu.delete key.
 */
package com.lorrerel.app;

import java.awt.datatransfer.Clipboard;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Removes the selection as a cut would, but through a clipboard of its own, so the user's
 * clipboard keeps what it holds.
 */
final class DeleteAction extends EditAction {
    DeleteAction() {
        super("app.menu.delete");
    }

    public boolean isEnabledFor(TransferHandler handler, JComponent component) {
        return handler != null && (handler.getSourceActions(component) & TransferHandler.MOVE) != 0;
    }

    void perform(TransferHandler handler, JComponent component) {
        // A fresh local clipboard on every call; the exported data goes nowhere else, and the move
        // removes the selection.
        handler.exportToClipboard(component, new Clipboard("delete"), TransferHandler.MOVE);
    }
}
