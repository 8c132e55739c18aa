/*
 * Predicate over graph elements that accepts an element exactly when it is an Entity, subclasses
 * included.
 */
package com.lannetia.app.scripting;

import com.lannetia.app.scripting.graph.Entity;
import com.lannetia.app.scripting.graph.GraphElem;
import com.lannetia.app.scripting.user.GraphElemFilter;

/**
 * Keeps the entity elements of a list.
 */
class EntityFilter implements GraphElemFilter {
	@Override
	public boolean filter(GraphElem elem) {
		return elem instanceof Entity;
	}
}
