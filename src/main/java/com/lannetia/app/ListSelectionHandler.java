package com.lannetia.app;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Convert the list selection event for a list into an abstracted control
 * group event to feed the indicated handler.
 */
final class ListSelectionHandler implements ListSelectionListener
{

// INSTANCE VARIABLES

private ControlGroup target;

// METHODS

ListSelectionHandler(ElementTextDialog parent, ControlGroup target) {
    this.target = target;
}


/**
 * Called whenever the value of the selection changes.
 * @param e the event that characterizes the change.
 */
@Override
public final void valueChanged(ListSelectionEvent e) {
    // Forwards every selection event as operation 3, including intermediate ones while the
    // selection is still adjusting. Nothing happens when no handler is set.
    if (this.target.handler != null) {
        // 3: style selection changed
        this.target.handler.handle(this.target, 3);
    }
} // valueChanged()


} // class ListSelectionHandler
