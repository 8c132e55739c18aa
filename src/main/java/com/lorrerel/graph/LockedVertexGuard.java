/*
 * A visitor that throws VertexLockedException on reaching the vertex it was built with, compared
 * by identity, and ignores every other callback.
 */
package com.lorrerel.graph;

final class LockedVertexGuard extends GraphVisitorAdapter {

	LockedVertexGuard(Object value) {
		super(value);
	}

	@Override
	public final void visitVertex(Vertex v, Graph g) {
		if (v == this.value) {
			throw new VertexLockedException();
		}
	}
}
