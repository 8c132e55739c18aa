/*
 * Runs a recursive depth first walk and reports each edge it meets to the overridable hooks. The
 * visited array is made anew on every walk call, so one walker can be reused. Recursion goes as
 * deep as the longest unvisited path.
 */
package unnamed;

/**
 * A depth first walk over a graph. traverseEdge is called for each edge that the walk meets,
 * with the node at its other end and whether it was met in its own direction; restart is called
 * each time the walk must begin again at a node not reached so far. An undirected walk also
 * follows in-edges; the edge a node was reached by is not met again from that node.
 */
public abstract class GraphWalker {
	private boolean directed = true;
	private boolean[] visited;

	public final void setDirected(boolean directed) {
		this.directed = directed;
	}

	/**
	 * Walks the whole graph, beginning at the given node, or at the first node if it is null.
	 */
	public final void walk(AbstractMapper graph, Node2 start) {
		visited = new boolean[graph.indexSize()];
		if (start != null) {
			visit(start, null);
		}
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			if (!visited[nc.node().index()]) {
				// restart fires only between components, never before the first one, whether that
				// began at the given node or at the first unvisited node.
				if (start != null) {
					restart();
				}
				start = nc.node();
				visit(start, null);
			}
		}
	}

	private void visit(Node2 node, Edge2 via) {
		visited[node.index()] = true;
		for (Edge2 e = node.firstOutEdge; e != null; e = e.nextOutEdge) {
			// Skipping via keeps the edge a node was entered by from being met twice; parallel
			// edges to the same node are still met.
			if (e != via) {
				// The hook runs before any descent, and also for edges to nodes already visited.
				traverseEdge(e, e.target, true);
				if (!visited[e.target.index()]) {
					visit(e.target, e);
				}
			}
		}
		if (!directed) {
			for (Edge2 e = node.firstInEdge; e != null; e = e.nextInEdge) {
				if (e != via) {
					traverseEdge(e, e.source, false);
					if (!visited[e.source.index()]) {
						visit(e.source, e);
					}
				}
			}
		}
	}

	protected void traverseEdge(Edge2 edge, Node2 node, boolean out) {
	}

	protected void restart() {
	}
}
