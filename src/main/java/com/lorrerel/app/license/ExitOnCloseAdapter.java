/*
 * Ends the application with status 0 when its window is closing, so closing the license window
 * acts like declining.
 */
package com.lorrerel.app.license;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExitOnCloseAdapter extends WindowAdapter {
	ExitOnCloseAdapter(LicenseDialog licenseDialog) {
	}

	public final void windowClosing(WindowEvent windowevent) {
		System.exit(0);
	}
}
