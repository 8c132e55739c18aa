/*
 * Answers the enablement questions that FocusOwnerListener asks about a text component; cut builds
 * on copy and adds editability.
 */
package com.lorrerel.app;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import javax.swing.JPasswordField;
import javax.swing.text.JTextComponent;

/**
 * Which edit commands a text field allows: a password is never cut or copied, and only editable
 * text takes cuts and pastes.
 */
final class TextEditSupport {
    final boolean canCut(JTextComponent text) {
        return text.isEditable() && canCopy(text);
    }

    static boolean canCopy(JTextComponent text) {
        // A selection exists when its start and end differ; a bare caret has them equal.
        return text.isEnabled() && !(text instanceof JPasswordField) && text.getSelectionStart() != text.getSelectionEnd();
    }

    static boolean canPaste(JTextComponent text) {
        try {
            return text.isEnabled() && text.isEditable()
                    && Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.stringFlavor);
        } catch (IllegalStateException clipboardBusy) {
            // An unreadable clipboard throws IllegalStateException, so paste is reported as not
            // possible.
            return false;
        }
    }
}
