/*
 * Checked base exception of the graph package; it carries only a message.
 */
package com.lorrerel.graph;

public class GraphException extends Exception {

	public GraphException(String message) {
		super(message);
	}
}
