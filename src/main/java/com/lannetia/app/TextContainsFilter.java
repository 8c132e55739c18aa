/*
 * An element predicate that matches elements whose note text contains the given string.
 */
package com.lannetia.app;

import com.lorrerel.graph.GraphNode;

// package-private
final class TextContainsFilter implements ElementPredicate {
	TextContainsFilter (FLDocument document, String text) {
		this.document = document;
		this.text = text;
	}

	/**
	 * Case-sensitive substring match in the element's note, hidden edge notes included.
	 */
	@Override
	public final boolean matches (GraphNode n) {
		String note = this.document.getNoteText( n.getElementId(), true );
		// A null note never matches, because the null check short-circuits before indexOf runs.
		return note != null && note.indexOf( this.text ) != -1;
	}

	private FLDocument document;
	private String text;
}
