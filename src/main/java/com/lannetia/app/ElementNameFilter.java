/*
 * Predicate that accepts a graph node whose element is a title target and whose title contains the
 * given text, case-sensitively; nodes without a title never match.
 */
package com.lannetia.app;

import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphNode;

// package-private
final class ElementNameFilter implements ElementPredicate {
	public ElementNameFilter (FLDocument document, String text) {
		this.document = document;
		this.text = text;
	}

	@Override
	public final boolean matches (GraphNode n) {
		ElementId e = n.getElementId();
		String title;
		return this.document.isTitleTarget( e ) && (title = this.document.getEntityTitle( e )) != null && title.indexOf( this.text ) != -1;
	}

	private FLDocument document;
	private String text;
}
