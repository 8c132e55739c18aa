package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Convert the selection event for a combo box into an abstracted control
 * group event to feed the indicated handler.
 */
final class ComboActionListener implements ActionListener
{

// INSTANCE VARIABLES

private ControlGroup target;

// METHODS

ComboActionListener(ElementTextDialog parent, ControlGroup target) {
    this.target = target;
}


/**
 * Invoked when an action occurs.
 */
@Override
public final void actionPerformed(ActionEvent e) {
    // Any exception from the handler is swallowed, such as a NumberFormatException when the
    // selected size is not a number, so the combo keeps working.
    try {
        if (this.target.handler != null) {
            // 2: size selection changed
            this.target.handler.handle(this.target, 2);
        }
    } catch (Exception ignorable) {
        // Errors raised by the handler are ignored.
    }
} // actionPerformed()


} // class ComboActionListener
