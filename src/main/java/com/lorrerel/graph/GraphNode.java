/*
 * Each element keeps a LinkedHashMap of attributes keyed by string. GraphEditor writes through
 * setAttribute and records each change, while readers use getAttribute or the read-only map.
 * getElementId, getId and getKey all return the same id.
 */
package com.lorrerel.graph;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of Vertex and Edge2: an element with a fixed id and its own attributes. Setting an
 * attribute to null removes it. The editor keeps the graph's own attributes in one with no id.
 */
public class GraphNode {

	private final ElementId id;
	private final LinkedHashMap attributes = new LinkedHashMap();

	GraphNode(ElementId theId) {
		id = theId;
	}

	public final ElementId getElementId() {
		return id;
	}

	public final ElementId getId() {
		return id;
	}

	public final ElementId getKey() {
		return id;
	}

	public final Object getAttribute(String key) {
		return attributes.get(key);
	}

	/** The attributes in the order they were first set; read-only. */
	public final Map getAttributes() {
		// A view, not a copy: later changes show through it, but callers can't modify it.
		return Collections.unmodifiableMap(attributes);
	}

	public final void setAttribute(String key, Object value) {
		// No null value is ever stored, so a null from getAttribute always means the key is
		// absent.
		if (value == null) {
			attributes.remove(key);
		} else {
			attributes.put(key, value);
		}
	}

	@Override
	public String toString() {
		// Example: a vertex with id 3 prints as Vertex#3, and the editor's attribute holder, which
		// has no id, prints as GraphNodenull.
		return getClass().getSimpleName() + id;
	}
}
