/*
 * Moves keyboard focus to the dialog's enter-registration button when run.
 */
package com.lorrerel.app.license;

final class FocusRequester implements Runnable {
	private RegistrationDialog dialog;

	FocusRequester(RegistrationDialog dlg) {
		dialog = dlg;
	}

	public final void run() {
		dialog.enterButton.requestFocusInWindow();
	}
}
