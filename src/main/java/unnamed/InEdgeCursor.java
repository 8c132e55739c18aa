package unnamed;

/**
 * In a directed graph, an in-edge cursor enumerates the in-edges of a node.
 * The cursor's <code>getItem()</code> method returns an in-edge.
 * @see InEdgeSourceCursor
 * @see OutEdgeCursor
 * @see OutEdgeTargetCursor
 */
class InEdgeCursor implements EdgeCursor {
	/**
	 * Field accessor for the current edge referenced by this cursor. This field is
	 * used internally by other related classes in the same package.
	 */
	Edge2 currentEdge;
	private final Node2 node;

	/**
	 * Creates an instance of a in-edge cursor that enumerates in-edges of <code>node</code>.
	 */
	InEdgeCursor(Node2 node) {
		this.node = node;
		// Null when the node has no in-edges, so hasCurrent() is false from the start.
		currentEdge = node.firstInEdge;
	}
	
	public final boolean hasCurrent() { return (currentEdge != null); }
	/**
	 * Moving past either end leaves currentEdge null, and calling next() or prev() again then
	 * throws NullPointerException.
	 */
	public final void next() { currentEdge = currentEdge.nextInEdge; }
	public final void prev() { currentEdge = currentEdge.prevInEdge; }
	public final void toFirst() { currentEdge = node.firstInEdge; }
	public final void toLast() { currentEdge = node.lastInEdge; }
	public Object getItem() { return currentEdge; }
	public final Edge2 getCurrentEdge() { return currentEdge; }
}
