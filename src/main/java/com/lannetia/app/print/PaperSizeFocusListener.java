/*
 * Validates the paper width, paper height and margin fields of the print preview when one loses
 * focus, after the inherited decimal cleanup. Each entry is parsed and converted to points using
 * the paper or margin unit flag. Unparseable or rejected entries restore the field from the stored
 * value. Accepted changes are written to the preview, then settings are backed up, the page count
 * is refreshed and the preview is repainted.
 */
package com.lannetia.app.print;

import java.awt.event.FocusEvent;

import javax.swing.JTextField;

final class PaperSizeFocusListener extends DecimalFocusListener {
	private PrintPreview preview;
	
	PaperSizeFocusListener(final PrintPreview preview) {
		// The superclass's one-argument constructor is private, so the byte overload is the
		// accessible route.
		super(preview, (byte) 0);
		
		this.preview = preview;
	}

	@Override
	public final void focusLost(FocusEvent e) {
		// Runs first so the text is already normalized when it is parsed below.
		super.focusLost(e);
		
		boolean update = false;
		
		final JTextField field = (JTextField)e.getSource();
		
		if (field == preview.paperWidthField) {
			try {
				final double value = PrintPreview.toPoints(Double.parseDouble(preview.paperWidthField.getText()), preview.paperMetric);
				
				if (value != preview.paperWidth) {
					// Values under 216 are refused with an error and an early return, so no update
					// follows; height uses the same limit.
					if (value < 216.0) {
						preview.paperWidthField.setText(Double.toString(PrintPreview.fromPoints(preview.paperWidth, preview.paperMetric)));
						preview.showPaperTooSmallError();
						
						return;
					}
					
					preview.paperWidth = value;
					update = true;
					
					// A width that is accepted but smaller than margins 0 and 1 together resets
					// the margins with a warning instead of being refused.
					if (preview.paperWidth - preview.marginValues[0] - preview.marginValues[1] < 0) {
						preview.resetMargins();
						preview.showMarginsReducedWarning();
					}
				}
			} catch (NumberFormatException ex) {
				preview.paperWidthField.setText(Double.toString(PrintPreview.fromPoints(preview.paperWidth, preview.paperMetric)));
			}
		} else if (field == preview.paperHeightField) {
			try {
				final double value = PrintPreview.toPoints(Double.parseDouble(preview.paperHeightField.getText()), preview.paperMetric);
				
				if (value != preview.paperHeight) {
					if (value < 216.0) {
						preview.paperHeightField.setText(Double.toString(PrintPreview.fromPoints(preview.paperHeight, preview.paperMetric)));
						preview.showPaperTooSmallError();
						
						return;
					}
					
					preview.paperHeight = value;
					update = true;
					
					if (preview.paperHeight - preview.marginValues[2] - preview.marginValues[3] < 0) {
						preview.resetMargins();
						preview.showMarginsReducedWarning();
					}
				}
			} catch (NumberFormatException ex) {
				preview.paperHeightField.setText(Double.toString(PrintPreview.fromPoints(preview.paperHeight, preview.paperMetric)));
			}
		} else {
			// With orientation 0 the field at LANDSCAPE_ORDER[i] edits marginValues[i], otherwise
			// IDENTITY_ORDER is used, so stored margins keep one index order.
			final int[] order = preview.orientation == 0 ? PrintPreview.LANDSCAPE_ORDER : PrintPreview.IDENTITY_ORDER;
			
			for (int i = 0; i < 4; ++i) {
				if (field == preview.marginFields[order[i]]) {
					try {
						final double value = PrintPreview.toPoints(Double.parseDouble(field.getText()), preview.marginMetric);
						
						if (value != preview.marginValues[i]) {
							final double lastValue = preview.marginValues[i];
							preview.marginValues[i] = value;
							update = true;
								
							// If the margins leave a negative printable width or height, the previous
							// margin stays in force and the field shows it again.
							if (preview.paperWidth - preview.marginValues[0] - preview.marginValues[1] < 0 || preview.paperHeight - preview.marginValues[2] - preview.marginValues[3] < 0) {
								preview.marginValues[i] = lastValue;
								update = false;
								field.setText(Double.toString(PrintPreview.fromPoints(lastValue, preview.marginMetric)));
								preview.showMarginsTooLargeError();
							}
						}
					} catch (NumberFormatException ex) {
						field.setText(Double.toString(PrintPreview.fromPoints(preview.marginValues[i], preview.marginMetric)));
					}
					
					// Stops at the first matching field; a field that matches none leaves update
					// false.
					break;
				}
			}
		}
		
		if (update) {
			preview.backupSettings();
			preview.refreshPageCount(true);
			preview.repaintLater();
		}
	}
	
	PaperSizeFocusListener(final PrintPreview preview, final byte marker) {
		this(preview);
	}
}
