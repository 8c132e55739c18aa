package com.lorrerel.graph;

public class GraphModelException extends GraphException {

	public GraphModelException(String message) {
		super(message);
	}
}
