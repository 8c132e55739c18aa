/*
 * A GraphException subtype carrying only a message, with no cause.
 */
package com.lorrerel.graph;

public class GraphLookupException extends GraphException {

	public GraphLookupException(String message) {
		super(message);
	}
}
