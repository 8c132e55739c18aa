/*
 * Cancels key entry: if a server request is still pending, it restores the normal cursor on the
 * entry dialog and clears the preferences of that request's license, then hides the entry dialog.
 */
package com.lorrerel.app.license;

import com.lorrerel.ui.CursorManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class CancelListener implements ActionListener {
	private JDialog dialog;
	private RegistrationDialog owner;

	CancelListener(RegistrationDialog dlg, JDialog dial) {
		owner = dlg;
		dialog = dial;
	}

	public final void actionPerformed(ActionEvent e) {
		if (owner.pendingRequest != null) {
			CursorManager.hideWaitCursor(dialog);
			owner.pendingRequest.license.preferences = null;
		}
		dialog.setVisible(false);
	}
}
