/*
 * A GraphException subtype carrying only a message; GraphModelException extends it.
 */
package com.lorrerel.graph;

public class GraphEditException extends GraphException {

	public GraphEditException(String message) {
		super(message);
	}
}
