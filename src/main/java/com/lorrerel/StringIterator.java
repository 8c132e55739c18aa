/*
 * Yields the characters of a non-null string one at a time as boxed Character values and signals
 * the end with NoSuchElementException. Example: "ab" gives 'a', then 'b', and then hasNext is
 * false; an empty string has no elements.
 */
package com.lorrerel;

import java.util.NoSuchElementException;

public final class StringIterator extends BaseIterator {
	private String text;
	private int position;

	public StringIterator(String text) {
		if (text == null) throw new IllegalArgumentException();
		this.text = text;
		position = 0;
	}

	// IMPLEMENTATION: Iterator Interface

	public final boolean hasNext() {
		if (position != text.length()) {
			return true;
		}
		return false;
	}

	public final Object next() {
		StringIterator it = this;
		if (!it.hasNext()) {
			throw new NoSuchElementException();
		}
		return it.text.charAt(it.position++);
	}
}
