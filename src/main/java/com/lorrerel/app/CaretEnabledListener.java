/*
 * Keeps the shared Edit menu actions in step with the caret: each caret move in the focused text
 * component enables or disables cut, copy, paste and delete according to the TextEditSupport
 * checks.
 */
package com.lorrerel.app;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

final class CaretEnabledListener implements CaretListener
{
    private TextEditSupport owner;

    CaretEnabledListener(TextEditSupport owner) {
        this.owner = owner;
    }

    public final void caretUpdate(CaretEvent caretEvent) {
        JTextComponent textComponent = (JTextComponent)caretEvent.getSource();

        // Caret events from components without focus are ignored, so a field in the background
        // cannot change the menu state.
        if (textComponent.isFocusOwner()) {
            EditMenu.cutAction.setEnabled(owner.canCut(textComponent));
            EditMenu.copyAction.setEnabled(TextEditSupport.canCopy(textComponent));
            EditMenu.pasteAction.setEnabled(TextEditSupport.canPaste(textComponent));
            EditMenu.deleteAction.setEnabled(owner.canCut(textComponent));
        }
    }
}
