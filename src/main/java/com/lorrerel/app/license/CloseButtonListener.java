/*
 * Closes the dialog passed to the constructor: each action hides it and then disposes it, which
 * releases its window resources.
 */
package com.lorrerel.app.license;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Hides and disposes the dialog.
 */
final class CloseButtonListener implements ActionListener {
	private JDialog dialog;

	CloseButtonListener(JDialog dlg) {
		dialog = dlg;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
		dialog.dispose();
	}
}
