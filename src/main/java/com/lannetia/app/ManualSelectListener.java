package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class provides a listener that accepts the indicated button press, and
 * disables the special "auto" pseudo-value in the font size in the entity panel
 * such that manual values are required instead.
 */
final class ManualSelectListener implements ActionListener
{
// INSTANCE VARIABLES

private ElementTextDialog owner;

// METHODS

ManualSelectListener(ElementTextDialog parent) {
    this.owner = parent;
}


/**
 * Invoked when an action occurs.
 */
@Override
public final void actionPerformed(ActionEvent e) {
    // The flag is raised so that events from removing the item and from showFont are not recorded
    // as edits.
    this.owner.initializing = true;

    // cancel auto mode
    if (this.owner.entityMode) {
        this.owner.elementFontPanel.valueCombo.removeItemAt(0);
        this.owner.entityMode = false;
    }
    // Manual mode shows the group font and selects entityClassRadio, so later edits change the
    // group font.
    this.owner.showFont(this.owner.elementFontPanel, this.owner.groupFont);

    this.owner.entityTitleRadio.setSelected(false);
    this.owner.entityClassRadio.setSelected(true);
    this.owner.initializing = false;
} // actionPerformed()


} // class ManualSelectListener
