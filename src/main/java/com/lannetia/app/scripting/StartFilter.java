/*
 * Accepts only VertexElem instances whose getHasInEdges is false; every other element type, edges
 * included, is rejected.
 */
package com.lannetia.app.scripting;

import com.lannetia.app.scripting.graph.GraphElem;
import com.lannetia.app.scripting.graph.VertexElem;
import com.lannetia.app.scripting.user.GraphElemFilter;

/**
 * Keeps the vertices that have no incoming edge.
 */
class StartFilter implements GraphElemFilter {
	@Override
	public boolean filter(GraphElem elem) {
		return (elem instanceof VertexElem) && !((VertexElem) elem).getHasInEdges();
	}
}
