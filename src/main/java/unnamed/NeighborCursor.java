package unnamed;

/**
 * In a directed graph, the neighbor cursor enumerates the neighbors connected to a node over in- and out-edges.
 * The cursor's <code>getItem()</code> method returns a neighbor node. Note that the cursor
 * iterates twice over self loops.
 * @see BothEdgeCursor
 */
final class NeighborCursor extends BothEdgeCursor implements NodeCursor {
	private final Node2 node;
	
	/**
	 * Creates a new cursor that enumerates the neighbors connected to <code>node</code>.
	 */
	NeighborCursor(Node2 node) {
		super(node);
		this.node = node;
	}
	
	/**
	 * The neighbor is the end of the current edge opposite to node; it throws NullPointerException
	 * when hasCurrent() is false.
	 */
	public final Object getItem() { return currentEdge.getOpposite(node); }
	public final Node2 getNode() { return currentEdge.getOpposite(node); }
}
