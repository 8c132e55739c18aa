/*
 * Listens to edits in a text document and, while syncEnabled is true, switches the preview's paper
 * size combo box to CUSTOM, so typing a size by hand marks the selection as custom.
 */
package com.lannetia.app.print;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class CustomSizeWatcher implements DocumentListener {
	/**
	 * While false, document edits leave the combo box selection unchanged.
	 */
	boolean syncEnabled;
	private PrintPreview preview;
	
	CustomSizeWatcher(final PrintPreview preview) {
		this.preview = preview;
		this.syncEnabled = true;
	}

	@Override
	public final void insertUpdate(DocumentEvent e) {
		selectCustom();
	}

	@Override
	public final void removeUpdate(DocumentEvent e) {
		selectCustom();
	}

	@Override
	public final void changedUpdate(DocumentEvent e) {
		selectCustom();
	}
	
	private void selectCustom() {
		if (syncEnabled) {
			preview.paperSizeCombo.setSelectedItem(PaperSize.CUSTOM);
		}
	}
	
	CustomSizeWatcher(final PrintPreview preview, final byte marker) {
		this(preview);
	}
}
