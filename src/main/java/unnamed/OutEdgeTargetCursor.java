package unnamed;

/**
 * In a directed graph, the out-edge target cursor enumerates the target nodes of the out-edges of a node,
 * i.e. the cursor returns the direct successors of the node. The cursor's <code>getItem()</code> method
 * returns the successor node.
 * @see InEdgeCursor
 * @see OutEdgeCursor
 * @see InEdgeSourceCursor
 */
final class OutEdgeTargetCursor extends OutEdgeCursor implements NodeCursor {
	/**
	 * Creates an instance of a out-edge target cursor that enumerates the direct successors 
	 * of <code>node</code>.
	 */
	OutEdgeTargetCursor(Node2 node) {
		super(node);
	}
	
	/**
	 * The successor is the target of the current out-edge; check hasCurrent() first, since a null
	 * edge throws.
	 */
	public final Object getItem() { return currentEdge.target; }
	public final Node2 getNode() { return currentEdge.target; }
}
