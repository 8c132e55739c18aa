/*
 * Registered as a combo's action listener, it runs after each selection change and steps off any
 * separator that was picked.
 */
package com.lorrerel.app.license;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JSeparator;

/**
 * A separator can't be chosen: selecting one moves the selection to the entry after it.
 */
final class SeparatorSkipListener implements ActionListener {
	private JComboBox combo;

	SeparatorSkipListener(RegistrationDialog dialog, JComboBox cb) {
		combo = cb;
	}

	public final void actionPerformed(ActionEvent e) {
		if (combo.getSelectedItem() instanceof JSeparator)
			combo.setSelectedIndex(combo.getSelectedIndex() + 1);
	}
}
