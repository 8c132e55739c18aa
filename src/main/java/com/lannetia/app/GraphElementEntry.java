/*
 * Labelled entry pairing a graph element with its document and an index; entries sort by index
 * ascending, and describe builds a readable, localized description by asking the document what
 * kind of element it is.
 */
package com.lannetia.app;

import com.lorrerel.Identifier;
import com.lorrerel.MathUtil;
import com.lorrerel.graph.ElementId;

public final class GraphElementEntry implements Comparable {
	public GraphElementEntry (FLDocument document, ElementId element, int index, String label) {
		this.document = document;
		this.element  = element;
		this.index    = index;
		this.label    = label;
	}

	public final int getIndex () {
		return this.index;
	}

	public final String getLabel () {
		return this.label;
	}

	public final FLDocument document () {
		return this.document;
	}

	public final ElementId element () {
		return this.element;
	}

	public final String describe () {
		StringBuffer description = new StringBuffer();
		int index;
		String title;

		// Kinds are tested in the order edge, junctor, entity node, group, so an element matching
		// more than one is described by the first; matching none gives UNKNOWN.
		if (this.document.hasGraphEdge((Identifier)this.element))
			description.append(this.document.bndl.getString("fl.edge"));
		else if (this.document.hasGroupFor((Identifier)this.element))
			description.append(this.document.bndl.getString("fl.junctor"));
		else if (this.document.hasNodeFor((Identifier)this.element)) {
			description.append(this.document.bndl.getString("fl.entity"));
			// An index of zero is left out; for example index 3 appends " (3)" after the localized
			// entity word.
			if ((index = this.document.getEntityIndex(this.element)) != 0) {
				description.append(" (");
				description.append(index);
				description.append(")");
			}
			description.append(", ");
			// The class name follows after a comma, then the title in double quotes only if it is
			// non-null and non-empty.
			description.append(this.document.getEntityClass(this.element).getName());
			if ((title = this.document.getEntityTitle(this.element)) != null && title.length() != 0) {
				description.append(" \"");
				description.append(this.document.getEntityTitle(this.element));
				description.append("\"");
			}
		} else if (this.document.hasGroup((Identifier)this.element)) {
			description.append(this.document.bndl.getString("fl.group"));
			if ((title = this.document.getEntityTitle(this.element)) != null && title.length() != 0) {
				description.append(" \"");
				description.append(this.document.getEntityTitle(this.element));
				description.append("\"");
			}
		} else
			description.append("UNKNOWN");

		return description.toString();
	}

	public final boolean isJunctor () {
		return this.document.isJunctor(this.element);
	}

	/**
	 * Orders by index only, so entries with equal indexes compare equal whatever their labels;
	 * passing anything but a GraphElementEntry throws ClassCastException.
	 */
	@Override
	public final int compareTo (Object o) {
		GraphElementEntry t = (GraphElementEntry)o;
		return (MathUtil.compareInts(this.index, t.index));
	}

	private int index;
	private String label;
	private FLDocument document;
	private ElementId element;
}
