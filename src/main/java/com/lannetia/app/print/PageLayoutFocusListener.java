/*
 * Commits a typed page count from the pages-high or pages-wide field of the print preview when
 * that field loses focus. A changed count is stored on the preview, and the printer computes the
 * other dimension from the page format and the header and footer strings. The page spinner, the
 * page count label and the preview are then refreshed to the new total.
 */
package com.lannetia.app.print;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

final class PageLayoutFocusListener implements FocusListener {
	private PrintPreview preview;
	
	PageLayoutFocusListener(final PrintPreview preview) {
		this.preview = preview;
	}

	@Override
	public final void focusGained(FocusEvent e) {}
	
	@Override
	public final void focusLost(FocusEvent e) {
		int value;
		
		final JTextField field = (JTextField)e.getComponent();
		
		// Any field other than pagesHighField is handled as the pages-wide field.
		if (field == preview.pagesHighField) {
			value = preview.pagesDown;
		} else {
			value = preview.pagesAcross;
		}
		
		final int previous = value;
		
		// A zero or non-numeric entry falls back to the current count, so it counts as no change.
		try {
			if ((value = Integer.parseInt(field.getText())) == 0) {
				value = previous;
			}
		} catch (NumberFormatException ex) {}
		
		if (value != previous) {
			field.setText(Integer.toString(value));
			preview.printer.setPreviewPage(-2);
			// Header and footer strings are refreshed before countRows or countPages read them.
			preview.updateHeaderFooterStrings();
			
			if (field == preview.pagesHighField) {
				preview.pagesDown = value;
				preview.pagesAcross = preview.printer.countRows(preview.originalSettings.pageFormat, preview.pagesDown, preview.headerStrings, preview.footerStrings);
				preview.pagesWideField.setText(Integer.toString(preview.pagesAcross));
			} else {
				preview.pagesAcross = value;
				preview.pagesDown = preview.printer.countPages(preview.originalSettings.pageFormat, preview.pagesAcross, preview.headerStrings, preview.footerStrings);
				preview.pagesHighField.setText(Integer.toString(preview.pagesDown));
			}
			
			preview.printer.reset();
			
			final int numPages = preview.pagesAcross * preview.pagesDown;
			// The value goes to 1 before the maximum is lowered, so it stays in range; 2 wide by 3
			// high gives a maximum of 6.
			preview.pageSpinner.setValue(1);
			((SpinnerNumberModel)preview.pageSpinner.getModel()).setMaximum(numPages);
			preview.pageCountLabel.setText(" " + String.format(PrintPreview.strings.getString("fl.of.pages"), numPages));
			
			preview.repaintLater();
		}
	}
	
	PageLayoutFocusListener(final PrintPreview preview, final byte marker) {
		this(preview);
	}
}
