/*
 * Reads the owner field, or the first entry of fields when the dialog is in full form and the
 * company box is ticked. It then passes the trimmed key and owner to dialog.checkKey, and hides
 * and disposes the entry dialog only when the result is valid.
 */
package com.lorrerel.app.license;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextField;

/**
 * Registers the typed key for the typed owner, or for the company when the full form's box says
 * so. A refused key leaves the entry dialog open with its error; a valid one closes it.
 */
final class SubmitListener implements ActionListener {
	private RegistrationDialog dialog;
	private JTextField ownerField;
	private JTextField keyField;
	private JComponent[] fields;
	private JCheckBox companyBox;
	private JDialog entryDialog;

	SubmitListener(RegistrationDialog dlg, JTextField owner, JTextField key, JComponent[] flds, JCheckBox company, JDialog entry) {
		dialog = dlg;
		ownerField = owner;
		keyField = key;
		fields = flds;
		companyBox = company;
		entryDialog = entry;
	}

	public final void actionPerformed(ActionEvent e) {
		String owner = ownerField.getText();
		// fields[0] is taken as the company name and must be a JTextField, or the cast fails.
		// companyBox is read only when fullForm is true, so it may be null otherwise.
		if (dialog.fullForm && companyBox.isSelected())
			owner = ((JTextField) fields[0]).getText();
		// Surrounding spaces are dropped before checking, so an owner made only of spaces arrives
		// as an empty string.
		if (dialog.checkKey(keyField.getText().trim(), owner.trim()) == LicenseStatus.valid) {
			entryDialog.setVisible(false);
			entryDialog.dispose();
		}
	}
}
