/*
 * A graph exception that carries only a message, passed straight to GraphException.
 */
package com.lorrerel.graph;

public class ParallelEdgeException extends GraphException {

	public ParallelEdgeException(String message) {
		super(message);
	}
}
