/*
 * Wraps another Graph and passes every call straight to it, so reads, attribute writes, vertex
 * removal and undo-support settings all act on the wrapped graph's state. Most methods are final.
 * The edge-of, outgoing and incoming edge, child, successor and degree queries are left
 * overridable, so a subclass can change how those are answered while the rest stays a pure
 * pass-through.
 */
package com.lorrerel.graph;

import javax.swing.undo.UndoableEdit;

public class ForwardingGraph implements Graph {

	/**
	 * The one graph all calls go to; it is set only by the constructor and never replaced here.
	 */
	private Graph delegate;

	/**
	 * Package-private, so only code in this package can create a wrapper, though the public type
	 * can be used outside it.
	 */
	ForwardingGraph(Graph g) {
		delegate = g;
	}

	@Override
	public final Object getAttribute(String name) {
		return delegate.getAttribute(name);
	}

	@Override
	public final void setAttribute(String name, Object value, UndoableEdit edit) {
		delegate.setAttribute(name, value, edit);
	}

	@Override
	public final Object getElementAttribute(GraphNode element, String name) {
		return delegate.getElementAttribute(element, name);
	}

	@Override
	public final void setElementAttribute(GraphNode element, String name, Object value,
			UndoableEdit edit) {
		delegate.setElementAttribute(element, name, value, edit);
	}

	@Override
	public final Vertex getRoot() {
		return delegate.getRoot();
	}

	@Override
	public final boolean containsVertex(Vertex v) {
		return delegate.containsVertex(v);
	}

	@Override
	public final Vertex removeVertex(Vertex v) {
		return delegate.removeVertex(v);
	}

	@Override
	public final boolean isGroup(Vertex v) {
		return delegate.isGroup(v);
	}

	@Override
	public Edge2 getEdgeOf(Vertex vertex) {
		return delegate.getEdgeOf(vertex);
	}

	@Override
	public final Vertex getParent(Vertex v) {
		return delegate.getParent(v);
	}

	@Override
	public final Vertex getSource(Edge2 e) {
		return delegate.getSource(e);
	}

	@Override
	public final Vertex getTarget(Edge2 e) {
		return delegate.getTarget(e);
	}

	@Override
	public final Iterable getVertices() {
		return delegate.getVertices();
	}

	@Override
	public Iterable getOutgoingEdges(Vertex vertex) {
		return delegate.getOutgoingEdges(vertex);
	}

	@Override
	public Iterable getIncomingEdges(Vertex vertex) {
		return delegate.getIncomingEdges(vertex);
	}

	@Override
	public Iterable getChildren(Vertex vertex) {
		return delegate.getChildren(vertex);
	}

	@Override
	public Iterable getSuccessors(Vertex v) {
		return delegate.getSuccessors(v);
	}

	/**
	 * The only pass-through that declares GraphException, which comes from the wrapped graph
	 * unchanged.
	 */
	@Override
	public final Iterable getPredecessors(Vertex v) throws GraphException {
		return delegate.getPredecessors(v);
	}

	@Override
	public int getOutDegree(Vertex vertex) {
		return delegate.getOutDegree(vertex);
	}

	@Override
	public int getInDegree(Vertex vertex) {
		return delegate.getInDegree(vertex);
	}

	/**
	 * Undo support is stored on the wrapped graph, so setting it here changes what the wrapped
	 * graph itself reports.
	 */
	@Override
	public final void setUndoSupport(UndoSupport support) {
		delegate.setUndoSupport(support);
	}

	@Override
	public final UndoSupport getUndoSupport() {
		return delegate.getUndoSupport();
	}
}
