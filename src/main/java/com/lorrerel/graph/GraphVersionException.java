/*
 * A graph exception that carries only a message, passed straight to GraphException.
 */
package com.lorrerel.graph;

public class GraphVersionException extends GraphException {

	public GraphVersionException(String message) {
		super(message);
	}
}
