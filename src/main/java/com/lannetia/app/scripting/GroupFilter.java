/*
 * Predicate over graph elements that accepts an element exactly when it is a Group, subclasses
 * included.
 */
package com.lannetia.app.scripting;

import com.lannetia.app.scripting.graph.Group;
import com.lannetia.app.scripting.graph.GraphElem;
import com.lannetia.app.scripting.user.GraphElemFilter;

/**
 * Keeps the group elements of a list.
 */
class GroupFilter implements GraphElemFilter {
	@Override
	public boolean filter(GraphElem elem) {
		return elem instanceof Group;
	}
}
