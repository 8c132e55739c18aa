/*
 * Keeps a toggle button and the document in step: selected passes true to setAddEntityAsSuccessor
 * and shows the successor tooltip, unselected passes false and shows the predecessor one, both
 * texts read from the editor's resource bundle.
 */
package com.lannetia.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

final class ToggleButtonItemListener implements ItemListener {
	private DocumentEditor owner;
	private AbstractButton button;

	ToggleButtonItemListener(DocumentEditor owner, AbstractButton button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
        owner.getFLDocument().setAddEntityAsSuccessor(button.isSelected());
        String keyLabel = button.isSelected() ? "fl.command.add.successor" : "fl.command.add.predecessor";
        button.setToolTipText(owner.bundle.getString(keyLabel));
	}
}
