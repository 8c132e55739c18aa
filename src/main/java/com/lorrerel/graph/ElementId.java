/*
 * Wraps an int: getId and getValue return the same number, and toString prints it after a hash
 * sign, for example #7.
 */
package com.lorrerel.graph;

import com.lorrerel.Key;
import com.lorrerel.ObjectKey;

/**
 * The key of one graph element. Two ids with the same number are equal, so an id can key a map.
 */
public final class ElementId implements Key, ObjectKey {

	private final int id;

	public ElementId(int theId) {
		id = theId;
	}

	public int getId() {
		return id;
	}

	public int getValue() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ElementId && ((ElementId) o).id == id;
	}

	@Override
	public int hashCode() {
		// The hash is the number itself, which keeps it consistent with equals.
		return id;
	}

	@Override
	public String toString() {
		return "#" + id;
	}
}
