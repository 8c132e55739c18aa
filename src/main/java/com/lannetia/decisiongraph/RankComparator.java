/*
 * Orders vertices by the rank DecisionGraph stores under rankCountKey, lowest first, with a
 * missing rank counting as 0. DecisionGraph uses it to sort the forward schedule so that parents
 * come before their children.
 */
package com.lannetia.decisiongraph;

import com.lorrerel.graph.Vertex;

import java.util.Comparator;

final class RankComparator implements Comparator {
	private DecisionGraph graph;
	
	private RankComparator(DecisionGraph graph) {
		this.graph = graph;
	}

	@Override
	public final int compare(Object n1, Object n2) {
		Vertex v1 = (Vertex)n1;
		Vertex v2 = (Vertex)n2;
		
		Object r1 = graph.getElementProperty(v1, graph.rankCountKey);
		Object r2 = graph.getElementProperty(v2, graph.rankCountKey);

		int c1 = (r1 != null) ? ((Integer)r1).intValue() : 0;
		int c2 = (r2 != null) ? ((Integer)r2).intValue() : 0;

		// The difference gives the order: ranks 2 and 5 give -3, so the rank-2 vertex sorts first.
		return c1 - c2;
	}

	// Package-level access for DecisionGraph
	RankComparator(DecisionGraph graph, byte unused) {
		// The byte argument is ignored; this package-visible constructor is how DecisionGraph
		// reaches the private one.
		this(graph);
	}
}
