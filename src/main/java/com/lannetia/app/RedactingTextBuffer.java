/*
 * Turns formatted text into plain text once, with TextUtils.plainText, and answers every
 * CharSequence call from that string. Indices and lengths therefore count only visible characters.
 */
package com.lannetia.app;

import com.lorrerel.app.TextUtils;

/**
 * The visible text of an element's formatted text, as a character sequence to redact: markup
 * is left out, so that redacting it does not garble the tags.
 */
// package-private
final class RedactingTextBuffer implements CharSequence {
	RedactingTextBuffer (FLDocument document, String text) {
		// The conversion happens only here, so later changes to the source text are not seen by
		// this buffer.
		this.text = TextUtils.plainText( text );
	}

	@Override
	public final int length () {
		return this.text.length();
	}

	@Override
	public final char charAt (int index) {
		return this.text.charAt( index );
	}

	@Override
	public final CharSequence subSequence (int start, int end) {
		return this.text.subSequence( start, end );
	}

	@Override
	public final String toString () {
		return this.text;
	}

	private String text;
}
