/*
 * A GraphException subtype that carries just a message; code catching GraphException catches it
 * too.
 */
package com.lorrerel.graph;

public class CycleException extends GraphException {

	public CycleException(String message) {
		super(message);
	}
}
