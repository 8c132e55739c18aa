/*
 * Lets a string be walked in a for-each loop: each iterator() call starts a fresh
 * StringCharIterator at index 0 over the shared text field, so the same iterable can be looped
 * over repeatedly.
 */
package com.lorrerel;

import java.util.Iterator;

final class StringCharIterable implements Iterable {
	final String text;

	StringCharIterable(String text) {
		this.text = text;
	}

	// IMPLEMENTATION: Iterable Interface

	public final Iterator iterator() {
		return new StringCharIterator(this);
	}
}
