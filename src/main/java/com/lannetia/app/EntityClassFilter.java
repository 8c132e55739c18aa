/*
 * Find-query test that keeps entities whose class, looked up in the document by element id, has
 * exactly the given name.
 */
package com.lannetia.app;

import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lorrerel.graph.GraphNode;

// package-private
final class EntityClassFilter implements ElementPredicate {
	EntityClassFilter (FLDocument document, String name) {
		this.document = document;
		this.name = name;
	}

	/**
	 * Matches entities whose class has the given name; other elements have no class.
	 */
	@Override
	public final boolean matches (GraphNode n) {
		EntityClass ec = this.document.getEntityClass( n.getElementId() );
		// The comparison is exact and case-sensitive; a null name throws as soon as an element
		// that has a class is tested.
		return ec != null && this.name.equals( ec.getName() );
	}

	private FLDocument document;
	private String name;
}
