/*
 * Predicate over graph elements that accepts an element exactly when it is an Edge, subclasses
 * included.
 */
package com.lannetia.app.scripting;

import com.lannetia.app.scripting.graph.Edge;
import com.lannetia.app.scripting.graph.GraphElem;
import com.lannetia.app.scripting.user.GraphElemFilter;

/**
 * Keeps the edge elements of a list.
 */
class EdgeFilter implements GraphElemFilter {
	@Override
	public boolean filter(GraphElem elem) {
		return elem instanceof Edge;
	}
}
