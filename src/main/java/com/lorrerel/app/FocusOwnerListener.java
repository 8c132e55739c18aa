/*
 * Reacts to changes of the permanent focus owner. A text component gets one CaretEnabledListener
 * and has the four Edit actions set directly from TextEditSupport. A component implementing
 * TransferSettings hands the update to EditMenu.updateEditActions.
 */
package com.lorrerel.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import com.lorrerel.ui.TransferSettings;

/**
 * Follows the permanent focus owner for the shared Edit menu actions: a text field enables them
 * by its selection and keeps doing so as its caret moves, a component with transfer settings by
 * its transfer handler.
 */
final class FocusOwnerListener implements PropertyChangeListener {
    private final TextEditSupport textSupport = new TextEditSupport();

    public final void propertyChange(PropertyChangeEvent event) {
        Object owner = event.getNewValue();
        if (owner instanceof JTextComponent) {
            JTextComponent text = (JTextComponent) owner;
            // EditMenu.handlerMap records which fields already carry a caret listener, so focusing
            // a field again never adds a second one.
            if (!EditMenu.handlerMap.containsKey(text)) {
                CaretEnabledListener listener = new CaretEnabledListener(textSupport);
                text.addCaretListener(listener);
                EditMenu.handlerMap.put(text, listener);
            }
            EditMenu.cutAction.setEnabled(textSupport.canCut(text));
            EditMenu.copyAction.setEnabled(TextEditSupport.canCopy(text));
            EditMenu.pasteAction.setEnabled(TextEditSupport.canPaste(text));
            // Delete is allowed exactly when cut is: an enabled, editable, non-password field with
            // a selection.
            EditMenu.deleteAction.setEnabled(textSupport.canCut(text));
        } else if (owner instanceof TransferSettings && owner instanceof JComponent) {
            // Reached only for a TransferSettings owner that is also a JComponent; any other
            // owner, null included, leaves the actions unchanged.
            EditMenu.updateEditActions((TransferSettings) owner);
        }
    }
}
