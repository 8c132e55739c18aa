/*
 * Predicate over graph elements that accepts an element exactly when it is a Junctor, subclasses
 * included.
 */
package com.lannetia.app.scripting;

import com.lannetia.app.scripting.graph.Junctor;
import com.lannetia.app.scripting.graph.GraphElem;
import com.lannetia.app.scripting.user.GraphElemFilter;

/**
 * Keeps the junctor elements of a list.
 */
class JunctorFilter implements GraphElemFilter {
	@Override
	public boolean filter(GraphElem elem) {
		return elem instanceof Junctor;
	}
}
