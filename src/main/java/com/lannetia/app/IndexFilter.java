/*
 * Element predicate that matches graph nodes by one entity id held from construction, looked up in
 * the document's graph.
 */
package com.lannetia.app;

import com.lorrerel.graph.GraphNode;
import com.lorrerel.graph.Vertex;

// package-private
final class IndexFilter implements ElementPredicate {
	IndexFilter (FLDocument document, int id) {
		this.document = document;
		this.id = id;
	}

	/**
	 * Matches the vertex whose entity id is the given number; edges have no entity id.
	 */
	@Override
	public final boolean matches (GraphNode n) {
		// Comparing through equals means a vertex without an entity id gives false, not an
		// exception; with id 7, only a vertex whose id is 7 matches.
		return n instanceof Vertex && Integer.valueOf( this.id ).equals( this.document.getGraph().getEntityId( (Vertex)n ) );
	}

	private FLDocument document;
	private int id;
}
