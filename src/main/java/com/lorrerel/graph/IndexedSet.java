/*
 * Wraps an ArrayList so that elements keep their order and are found by equals. add and insert
 * never check for an existing copy.
 */
package com.lorrerel.graph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Ordered list of graph elements. remove reports the position the element held, so an edit can
 * insert it there again on undo.
 */
final class IndexedSet implements Iterable {

	private final ArrayList items = new ArrayList();

	void add(Object x) {
		items.add(x);
	}

	/**
	 * index must lie in 0..size(), or ArrayList throws IndexOutOfBoundsException.
	 */
	void insert(int index, Object x) {
		items.add(index, x);
	}

	/** Returns the position x held, or -1 when it was not there. */
	int remove(Object x) {
		// Only the first equal element is removed. Example: in [a, b, c], remove(b) returns 1, and
		// insert(1, b) rebuilds [a, b, c].
		final int index = items.indexOf(x);
		if (index >= 0) {
			items.remove(index);
		}
		return index;
	}

	boolean contains(Object x) {
		return items.contains(x);
	}

	int size() {
		return items.size();
	}

	Object get(int index) {
		return items.get(index);
	}

	/** A copy, so callers may change the graph while they walk it. */
	LinkedList toList() {
		return new LinkedList(items);
	}

	@Override
	public Iterator iterator() {
		return items.iterator();
	}
}
