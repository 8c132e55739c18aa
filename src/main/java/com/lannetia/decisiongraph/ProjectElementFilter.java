/*
 * Scheduling filter shared by DecisionGraph's forward and reverse schedulers: it accepts an
 * element only when it is a vertex the graph reports as an entity, and rejects edges and all other
 * vertices.
 */
package com.lannetia.decisiongraph;

import com.lorrerel.graph.GraphNode;
import com.lorrerel.graph.Vertex;
import com.lannetia.app.project.Scheduler;

final class ProjectElementFilter implements Scheduler.GraphElementFilter {
	private DecisionGraph graph;
	
	ProjectElementFilter(DecisionGraph graph) {
		this.graph = graph;
	}
	
	@Override
	public final boolean accept(GraphNode element) {
		if (element instanceof Vertex && graph.isEntity((Vertex)element)) {
			return true;
		} else {
			return false;
		}
	}
}
