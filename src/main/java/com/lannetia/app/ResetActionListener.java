package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Convert the button action event for a font panel's Reset button into an
 * abstracted control group event to feed the indicated handler.
 */
final class ResetActionListener implements ActionListener
{

// INSTANCE VARIABLES

private ControlGroup target;

// METHODS

ResetActionListener(ElementTextDialog parent, ControlGroup target) {
    // The handler is read only when the button is pressed, not here. It may be assigned after
    // construction but must be set before the first press.
    this.target = target;
}


/**
 * Invoked when an action occurs.
 */
@Override
public final void actionPerformed(ActionEvent e) {
    // 4: reset the font
    this.target.handler.handle(this.target, 4);
} // actionPerformed()


} // class ResetActionListener
