/*
 * Item listener that enables the update checker when its item is selected and disables it when
 * deselected.
 */
package com.lorrerel.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ToggleListener implements ItemListener {
    private UpdateChecker owner;

    ToggleListener(UpdateChecker owner) {
        this.owner = owner;
    }

    public final void itemStateChanged(ItemEvent e) {
        Boolean b = e.getStateChange() == ItemEvent.SELECTED;
        owner.setEnabled(b.booleanValue());
    }
}
