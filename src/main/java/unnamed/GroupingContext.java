/*
 * Hides group nodes one at a time with addMember, recording each node and its edges, and restores
 * all of them in release. The two calls are paired on the one graph this context holds.
 */
package unnamed;

/**
 * Takes group nodes out of a graph, with their edges, while the members are laid out, and puts
 * them back on release.
 */
public final class GroupingContext {
	private final AbstractMapper graph;
	private final NodeList3 hiddenNodes = new NodeList3();
	private final EdgeBuffer hiddenEdges = new EdgeBuffer();

	public GroupingContext(AbstractMapper graph) {
		this.graph = graph;
	}

	/**
	 * Takes the group node and its edges out of the graph.
	 */
	public final void addMember(Node2 group) {
		// Edges are collected while group.edges() still lists them, before the node is removed.
		for (EdgeCursor ec = group.edges(); ec.ok(); ec.next()) {
			// A self loop comes twice.
			if (hiddenEdges.findCell(ec.edge()) == null) {
				hiddenEdges.add(ec.edge());
			}
		}
		graph.removeNode(group);
		hiddenNodes.add(group);
	}

	/**
	 * Puts the group nodes and their edges back.
	 */
	public final void release() {
		// Nodes come back before edges, so each restored edge finds both of its end nodes, hidden
		// groups included.
		while (!hiddenNodes.isEmpty()) {
			graph.restoreNode(hiddenNodes.poll());
		}
		while (!hiddenEdges.isEmpty()) {
			graph.restoreEdge(hiddenEdges.poll());
		}
	}

	public final AbstractMapper getGraph() {
		return graph;
	}
}
