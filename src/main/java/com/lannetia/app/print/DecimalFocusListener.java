/*
 * Tidies a decimal text field when it loses focus: text from a second decimal point on is dropped,
 * and a leading decimal point gets a zero before it; other text is left as typed, unchecked.
 */
package com.lannetia.app.print;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

class DecimalFocusListener implements FocusListener {
	/**
	 * Private, so code outside this class reaches it through the byte constructor.
	 */
	private DecimalFocusListener(final PrintPreview preview) {
		super();
	}

	@Override
	public void focusGained(FocusEvent e) {
		
	}

	@Override
	public void focusLost(FocusEvent e) {
		// The cast needs the listener to be attached only to JTextField components.
		final JTextField field = (JTextField)e.getComponent();
		final String fieldText = field.getText();
		
		// Cut the text at a second decimal point and prefix a leading zero when needed
		final int ind1 = fieldText.indexOf('.');
		
		// For ".5.3" ind1 is 0 and ind2 is 2, so the field becomes "0.5"; "1.2.3" becomes "1.2"
		// and ".5" becomes "0.5".
		if (ind1 >= 0) {
			final int ind2 = fieldText.indexOf('.', ind1 + 1);
			
			if (ind2 >= 0) {
				if (ind1 == 0) {
					field.setText('0' + fieldText.substring(0, ind2));
				} else {
					field.setText(fieldText.substring(0, ind2));
				}
			} else if (ind1 == 0) {
				field.setText('0' + fieldText);
			}
		}
	}
	
	DecimalFocusListener(final PrintPreview preview, final byte marker) {
		this(preview);
	}
}
