/*
 * Pairs an element id with a part name so that each drawn part of an element can serve as a key.
 * Equality and hash both use the two values, so two holders built separately find the same hash
 * map entry. The getters are aliases: three return the id and four return the name.
 */
package com.lorrerel.graph;

import com.lorrerel.PluginMarker;

/**
 * Scene key of one part of an element's drawing: the element's id and the part's name, such as
 * "tail", "weight" or "annotation". Holders with the same id and name are equal.
 */
public final class NodeHolder implements PluginMarker {

	private final ElementId node;
	private final Object name;

	public NodeHolder(ElementId theNode, Object theName) {
		node = theNode;
		name = theName;
	}

	public ElementId getNode() {
		return node;
	}

	public ElementId getElementId() {
		return node;
	}

	public ElementId getElement() {
		return node;
	}

	public String getName() {
		// Casts the name, so this works only for holders built with a String name.
		return (String) name;
	}

	public Object getKey() {
		return name;
	}

	public Object getType() {
		return name;
	}

	public Object getValue() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof NodeHolder)) {
			return false;
		}
		NodeHolder other = (NodeHolder) o;
		// Objects.equals treats two nulls as equal, so a null id or name still compares
		// consistently.
		return java.util.Objects.equals(node, other.node) && java.util.Objects.equals(name, other.name);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(node, name);
	}

	@Override
	public String toString() {
		return node + ":" + name;
	}
}
