/*
 * Registers a key under a name with the license manager, then lets a RegistrationDialog show the
 * outcome or hides any other dialog on success; transform returns keys unchanged.
 */
package com.lorrerel.app.license;

import javax.swing.JDialog;

public class KSARegistrationModule implements KeyTransformer {
	private License manager;
	private JDialog dialog;

	public KSARegistrationModule() {
	}

	public void commitRegistration(String key, String name) {
		LicenseStatus status = manager.register(key, name, name);
		if (dialog instanceof RegistrationDialog)
			((RegistrationDialog) dialog).checkKey(key, name);
		else if (status == LicenseStatus.valid)
			dialog.setVisible(false);
	}

	public final String transform(String key) {
		return key;
	}
}
