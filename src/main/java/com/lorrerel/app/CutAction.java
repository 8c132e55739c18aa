/*
 * Cut command: enabled only when a transfer handler exists and offers MOVE; it then exports with
 * MOVE, so the handler may remove the data after placing it on EditAction's clipboard.
 */
package com.lorrerel.app;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

final class CutAction extends EditAction {
    CutAction(String key) {
        super(key);
    }

    public boolean isEnabledFor(TransferHandler handler, JComponent component) {
        return handler != null && (handler.getSourceActions(component) & TransferHandler.MOVE) != 0;
    }

    void perform(TransferHandler handler, JComponent component) {
        handler.exportToClipboard(component, clipboard(), TransferHandler.MOVE);
    }
}
