/*
 * Asks the dialog's license manager to remove the registration, passing a
 * RegistrationDialogCallback only for the full form, then refreshes the dialog's texts and
 * buttons.
 */
package com.lorrerel.app.license;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveListener implements ActionListener {
	private RegistrationDialog dialog;

	RemoveListener(RegistrationDialog dlg) {
		dialog = dlg;
	}

	public final void actionPerformed(ActionEvent e) {
		RemovalCallback callback = dialog.fullForm ? (RemovalCallback) new RegistrationDialogCallback(dialog) : null;
		dialog.manager.removeRegistration(dialog, callback);
		dialog.refresh();
	}
}
