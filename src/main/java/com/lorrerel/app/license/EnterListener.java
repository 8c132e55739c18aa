/*
 * Button action that opens the entry dialog by calling showEntryDialog, passing the
 * RegistrationDialog it holds as both arguments.
 */
package com.lorrerel.app.license;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the dialog in which the owner and the key are typed.
 */
final class EnterListener implements ActionListener {
	private RegistrationDialog dialog;

	EnterListener(RegistrationDialog dlg) {
		dialog = dlg;
	}

	public final void actionPerformed(ActionEvent e) {
		RegistrationDialog.showEntryDialog(dialog, dialog);
	}
}
