/*
 * Flips the selection of the toggle button model stored under the action's toggle key; that value
 * must be put on the action before it fires, or the cast and call fail.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JToggleButton;

final class ToggleAction extends AbstractAction {
	ToggleAction(DocumentEditor owner, String text, Icon icon) {
		super(text, icon);
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		JToggleButton.ToggleButtonModel model = (JToggleButton.ToggleButtonModel)getValue("toggle");
		model.setSelected(!model.isSelected());
	}
}
