/*
 * Quits the whole application with status 0 when the license is declined.
 */
package com.lorrerel.app.license;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeclineListener implements ActionListener {
	DeclineListener(LicenseDialog licenseDialog) {
	}

	public final void actionPerformed(ActionEvent e) {
		System.exit(0);
	}
}
