/*
 * Base of the Edit menu commands. actionPerformed takes the permanent focus owner, asks the
 * subclass through isEnabledFor whether that component's transfer handler allows the command, and
 * only then calls perform. Subclasses reach the system clipboard through clipboard().
 */
package com.lorrerel.app;

import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import com.lorrerel.ui.UnimplementedAction;

/**
 * An Edit menu command on the focused component, carried out by that component's transfer
 * handler. EditMenu enables it for the component that has the focus.
 */
public abstract class EditAction extends UnimplementedAction {
    EditAction(String key) {
        super(key, AppRes.INSTANCE);
    }

    /**
     * The handler may be null. actionPerformed asks this again just before perform, so a command
     * is not run once focus or the clipboard no longer allow it.
     */
    public abstract boolean isEnabledFor(TransferHandler handler, JComponent component);

    /**
     * Carries out the command on the component, whose handler allows it.
     */
    abstract void perform(TransferHandler handler, JComponent component);

    @Override
    public final void actionPerformed(ActionEvent event) {
        // The permanent owner is used so that a menu holding temporary focus still leaves the
        // command aimed at the component the user was working in; a null or non-JComponent owner
        // makes the command do nothing.
        Object focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
        if (focused instanceof JComponent) {
            JComponent component = (JComponent) focused;
            TransferHandler handler = component.getTransferHandler();
            if (isEnabledFor(handler, component)) {
                perform(handler, component);
            }
        }
    }

    static Clipboard clipboard() {
        return Toolkit.getDefaultToolkit().getSystemClipboard();
    }
}
