/*
 * Walks StringCharIterable.text by index, boxing each char as a Character; the position only
 * grows.
 */
package com.lorrerel;

import java.util.Iterator;

final class StringCharIterator implements Iterator {
	private StringCharIterable source;
	private int position;

	StringCharIterator(StringCharIterable source) {
		this.source = source;
		position = 0;
	}

	// IMPLEMENTATION: Iterator Interface

	public final boolean hasNext() {
		if (position < source.text.length()) {
			return true;
		}
		return false;
	}

	public final Object next() {
		// The post-increment returns the current character and then advances; hasNext must be
		// checked first, because no bound check happens here.
		return source.text.charAt(position++);
	}

	public final void remove() {
		// Strings are immutable, so removal fails with AssertionError.
		throw new AssertionError("remove() is not supported");
	}
}
