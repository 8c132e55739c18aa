/*
 * Holds its two end vertices. GraphEditor uses the package-private setters together with the
 * vertices' edge lists, keeping both sides in step when it moves an edge.
 */
package com.lorrerel.graph;

/**
 * A directed edge between two vertices of the graph.
 */
public class Edge2 extends GraphNode {

	private Vertex source;
	private Vertex target;
	/**
	 * The reversed mark does not swap the ends: getSource and getTarget return the same vertices
	 * either way.
	 */
	private boolean reversed;

	Edge2(ElementId id, Vertex theSource, Vertex theTarget) {
		super(id);
		source = theSource;
		target = theTarget;
	}

	public final Vertex getSource() {
		return source;
	}

	public final Vertex getTarget() {
		return target;
	}

	/** Flips the edge's reversed mark, which the graph model reads through isReversed. */
	public final void toggleReversed() {
		reversed = !reversed;
	}

	public final boolean isReversed() {
		return reversed;
	}

	/**
	 * Changes only this field; GraphEditor.moveEdge also moves the edge between the vertices' edge
	 * lists.
	 */
	final void setSource(Vertex v) {
		source = v;
	}

	final void setTarget(Vertex v) {
		target = v;
	}
}
