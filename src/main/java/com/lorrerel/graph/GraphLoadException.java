/*
 * A GraphException subtype; GraphEditor.setParent throws it when a group would contain itself.
 */
package com.lorrerel.graph;

public class GraphLoadException extends GraphException {

	public GraphLoadException(String message) {
		super(message);
	}
}
