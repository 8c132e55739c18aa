package unnamed;

/**
 * In a directed graph, the in-edge source cursor enumerates the source nodes of the in-edges of a node,
 * i.e. the cursor returns the direct predecessors of the node. The cursor's <code>getItem()</code> method
 * returns the predecessor node.
 * @see OutEdgeCursor
 * @see InEdgeCursor
 * @see OutEdgeTargetCursor
 */
final class InEdgeSourceCursor extends InEdgeCursor implements NodeCursor {
	/**
	 * Creates an instance of a in-edge source cursor that enumerates the direct predecessors
	 * of <code>node</code>.
	 */
	InEdgeSourceCursor(Node2 node) {
		super(node);
	}
	
	/**
	 * The predecessor is the source of the current in-edge; check hasCurrent() first, since a null
	 * edge throws.
	 */
	public final Object getItem() { return currentEdge.source; }
	public final Node2 getNode() { return currentEdge.source; }
}
