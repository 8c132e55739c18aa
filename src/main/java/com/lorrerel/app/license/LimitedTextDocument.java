/*
 * Text fields built on this document have every insertion pass through insertString, so both
 * typing and pasting obey the length cap and the case rule.
 */
package com.lorrerel.app.license;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field content of at most maxLength characters, optionally turned to upper case as it is
 * typed. Input that would pass the limit is refused whole.
 */
final class LimitedTextDocument extends PlainDocument {
	private final int maxLength;
	private final boolean upperCase;

	LimitedTextDocument(RegistrationDialog dialog, int maxLength) {
		this(dialog, maxLength, false);
	}

	LimitedTextDocument(RegistrationDialog dialog, int maxLength, boolean upperCase) {
		this.maxLength = maxLength;
		this.upperCase = upperCase;
	}

	public final void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
		// The length is checked before the case change. Example: pasting 5 characters into a field
		// holding 8 with maxLength 10 is dropped entirely, not cut to 2. A null string is ignored.
		if (str == null || getLength() + str.length() > maxLength)
			return;
		super.insertString(offset, upperCase ? str.toUpperCase() : str, attr);
	}
}
