/*
 * Implements every GraphVisitor callback as a no-op so subclasses override only the visits they
 * need, sharing one value given at construction.
 */
package com.lorrerel.graph;

public class GraphVisitorAdapter implements GraphVisitor {

	protected Object value;

	public GraphVisitorAdapter(Object theValue) {
		value = theValue;
	}

	@Override
	public void visitVertex(Vertex v, Graph g) {
	}

	@Override
	public void visitEdge(Edge2 e) {
	}

	@Override
	public void visitEdgeFrom(Edge2 e, Graph g) {
	}

	@Override
	public void visitLeaf(Vertex v) {
	}
}
