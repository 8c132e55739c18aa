/*
 * Both outcomes do the same thing: they post this object to the event queue, whose run calls
 * refresh. So the callback may arrive from any thread.
 */
package com.lorrerel.app.license;

import javax.swing.SwingUtilities;

/**
 * Refreshes the registration dialog on the event thread when a removal request ends.
 */
final class RegistrationDialogCallback implements RemovalCallback, Runnable {
	private RegistrationDialog dialog;

	RegistrationDialogCallback(RegistrationDialog dlg) {
		dialog = dlg;
	}

	public final void removalSucceeded() {
		SwingUtilities.invokeLater(this);
	}

	public final void removalFailed() {
		SwingUtilities.invokeLater(this);
	}

	public final void run() {
		dialog.refresh();
	}
}
