/*
 * Extends GraphEditException, so handlers for GraphEditException or for any GraphException also
 * catch it.
 */
package com.lorrerel.graph;

/** A change the model refuses, such as an overlay opened twice: one kind of edit failure. */
public class GraphModelException extends GraphEditException {

	public GraphModelException(String message) {
		super(message);
	}
}
