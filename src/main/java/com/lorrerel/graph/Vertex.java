/*
 * A graph node that keeps its outgoing and incoming edges in two ordered IndexedSets. The
 * package-private add, insert and remove wrappers are the way graph code changes them.
 */
package com.lorrerel.graph;

/**
 * A vertex of the graph, with its outgoing and incoming edges in order. collapsed and grouped are
 * set by the editor and its edits.
 */
public class Vertex extends GraphNode implements LabeledVertex {

	final IndexedSet outEdges = new IndexedSet();
	final IndexedSet inEdges = new IndexedSet();
	boolean collapsed;
	boolean grouped;

	Vertex(ElementId id) {
		super(id);
	}

	public final ElementId getElement() {
		return getElementId();
	}

	final void addOutEdge(Edge2 e) {
		outEdges.add(e);
	}

	final void addInEdge(Edge2 e) {
		inEdges.add(e);
	}

	final void insertOutEdge(int index, Edge2 e) {
		outEdges.insert(index, e);
	}

	final void insertInEdge(int index, Edge2 e) {
		inEdges.insert(index, e);
	}

	/**
	 * Returns the edge's former index, or -1, which insertOutEdge can use to put the edge back in
	 * the same place.
	 */
	final int removeOutEdge(Edge2 e) {
		return outEdges.remove(e);
	}

	final int removeInEdge(Edge2 e) {
		return inEdges.remove(e);
	}
}
