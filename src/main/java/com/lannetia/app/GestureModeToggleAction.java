/*
 * An AbstractAction whose name and icon come from its constructor; the owner argument is not kept.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * Stands in for a toggle menu item while gesture mode hides the menu bar: its accelerator flips
 * the toggle model that the item and its toolbar button share.
 */
final class GestureModeToggleAction extends AbstractAction {
	GestureModeToggleAction(DocumentEditor owner, String name, Icon icon) {
		super(name, icon);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The "toggle" value must hold a ToggleButtonModel before the action fires; a missing
		// value throws NullPointerException.
		JToggleButton.ToggleButtonModel model = (JToggleButton.ToggleButtonModel) getValue("toggle");
		model.setSelected(!model.isSelected());
	}
}
