/*
 * Implementations supply the abstract methods, and the defaults route the alias names to them. For
 * example, getProperty and getGraphAttribute both call getAttribute(String), and
 * getAttribute(GraphNode, String) calls getElementAttribute. The edge-based defaults build fresh
 * lists from the incoming and outgoing edges.
 */
package com.lorrerel.graph;

import java.util.ArrayList;

import javax.swing.undo.UndoableEdit;

/**
 * A directed graph of vertices and edges with graph and element attributes. Parents and children
 * are the ends of incoming and outgoing edges; getParent is the group that holds a vertex.
 */
public interface Graph {

	Object getAttribute(String name);

	void setAttribute(String name, Object value, UndoableEdit edit);

	Object getElementAttribute(GraphNode element, String name);

	void setElementAttribute(GraphNode element, String name, Object value, UndoableEdit edit);

	Vertex getRoot();

	boolean containsVertex(Vertex v);

	Vertex removeVertex(Vertex v);

	boolean isGroup(Vertex v);

	Edge2 getEdgeOf(Vertex vertex);

	Vertex getParent(Vertex v);

	Vertex getSource(Edge2 e);

	Vertex getTarget(Edge2 e);

	Iterable getVertices();

	Iterable getOutgoingEdges(Vertex vertex);

	Iterable getIncomingEdges(Vertex vertex);

	Iterable getChildren(Vertex vertex);

	Iterable getSuccessors(Vertex v);

	Iterable getPredecessors(Vertex v) throws GraphException;

	int getOutDegree(Vertex vertex);

	int getInDegree(Vertex vertex);

	void setUndoSupport(UndoSupport support);

	UndoSupport getUndoSupport();

	default Object getGraphAttribute(String name) {
		return getAttribute(name);
	}

	default Object getProperty(String name) {
		return getAttribute(name);
	}

	default void setGraphAttribute(String name, Object value, UndoableEdit edit) {
		setAttribute(name, value, edit);
	}

	default void setProperty(String name, Object value, UndoableEdit edit) {
		setAttribute(name, value, edit);
	}

	default Object getAttribute(GraphNode element, String name) {
		return getElementAttribute(element, name);
	}

	default void setAttribute(GraphNode element, String name, Object value, UndoableEdit edit) {
		setElementAttribute(element, name, value, edit);
	}

	/** The sources of the vertex's incoming edges, in edge order. */
	default Iterable getParents(Vertex v) {
		// A new list is built on each call, so changing it doesn't touch the graph. A source
		// joined by two incoming edges is listed twice.
		final ArrayList parents = new ArrayList();
		for (Object e : getIncomingEdges(v)) {
			parents.add(getSource((Edge2) e));
		}
		return parents;
	}

	default int getParentCount(Vertex v) {
		// These counts are edge counts: two edges from the same source count as two parents.
		return getInDegree(v);
	}

	default int getPredecessorCount(Vertex v) {
		return getInDegree(v);
	}

	default int getChildCount(Vertex v) {
		return getOutDegree(v);
	}

	/** The vertex's outgoing edges, then its incoming ones. */
	default Iterable getEdgesOf(Vertex v) {
		// A self-loop appears twice, once from each list.
		final ArrayList edges = new ArrayList();
		for (Object e : getOutgoingEdges(v)) {
			edges.add(e);
		}
		for (Object e : getIncomingEdges(v)) {
			edges.add(e);
		}
		return edges;
	}
}
