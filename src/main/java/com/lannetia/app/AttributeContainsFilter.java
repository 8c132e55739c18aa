/*
 * Tests one graph element for a find query by scanning the user-defined attributes that the
 * document's graph holds for it, and comparing either their names or their values' text with a
 * fixed search string.
 */
package com.lannetia.app;

import java.util.Iterator;
import java.util.Map;

import com.lannetia.decisiongraph.DecisionGraphOperatorFamily;
import com.lorrerel.graph.GraphNode;

// package-private
final class AttributeContainsFilter implements ElementPredicate {
	AttributeContainsFilter (FLDocument document, String text, boolean inValues) {
		this.document = document;
		this.text = text;
		this.inValues = inValues;
	}

	/**
	 * Case-sensitive substring match in the names of the element's user-defined attributes, or in
	 * their values when inValues is set.
	 */
	@Override
	public final boolean matches (GraphNode n) {
		Map uda = this.document.getGraph().getUserAttributes( n );
		if (uda == null)
			return false;
		for (Iterator i = uda.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry)i.next();
			String key = (String)entry.getKey();
			if (!DecisionGraphOperatorFamily.isUserAttributeName( key ))
				continue;
			// A null value becomes the text "null". An empty search text matches any element with
			// at least one user attribute, since indexOf of "" is 0.
			String s = this.inValues ? String.valueOf( entry.getValue() ) : key;
			if (s.indexOf( this.text ) != -1)
				return true;
		}
		return false;
	}

	private FLDocument document;
	private String text;
	private boolean inValues;
}
