/*
 * Closes the license window when the user accepts: it finds the window holding the clicked button,
 * hides it and then disposes it, without quitting the application.
 */
package com.lorrerel.app.license;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class AcceptListener implements ActionListener {
	AcceptListener(LicenseDialog licenseDialog) {
	}

	public final void actionPerformed(ActionEvent e) {
		JButton button = (JButton) e.getSource();
		Window window = (Window) button.getRootPane().getParent();
		window.setVisible(false);
		window.dispose();
	}
}
