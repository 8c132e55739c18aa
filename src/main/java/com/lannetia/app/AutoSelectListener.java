package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class provides a listener that accepts the indicated button press and
 * switches the element font controls to automatic mode, adding the special
 * "auto" pseudo-value to the font size choices.
 */
final class AutoSelectListener implements ActionListener
{

// INSTANCE VARIABLES

private ElementTextDialog owner;

// METHODS

AutoSelectListener(ElementTextDialog parent) {
    this.owner = parent;
}


/**
 * Invoked when an action occurs.
 * Shows the element font and selects the matching radio button.
 */
@Override
public final void actionPerformed(ActionEvent e) {
    // The flag stays raised for the whole switch, so combo and list events fired by the insert and
    // by showFont are ignored by the handlers.
    this.owner.initializing = true;

    // set auto mode on
    if (!this.owner.entityMode) {
        this.owner.elementFontPanel.valueCombo.insertItemAt(ElementTextDialog.resources.getString("fl.auto"), 0);
        this.owner.entityMode = true;
    }
    this.owner.showFont(this.owner.elementFontPanel, this.owner.elementFont);

    // Selecting entityTitleRadio makes later font edits go to the element font.
    this.owner.entityTitleRadio.setSelected(true);
    this.owner.entityClassRadio.setSelected(false);
    this.owner.initializing = false;
} // actionPerformed()


} // class AutoSelectListener
