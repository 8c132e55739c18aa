package unnamed;

/**
 * In a directed graph, an out-edge cursor enumerates the out-edges of a node.
 * The cursor's <code>getItem()</code> method returns an out-edge.
 * @see OutEdgeTargetCursor
 * @see InEdgeCursor
 * @see InEdgeSourceCursor
 */
class OutEdgeCursor implements EdgeCursor {
	/**
	 * Field accessor for the current edge referenced by this cursor. This field is
	 * used internally by other related classes in the same package.
	 */
	Edge2 currentEdge;
	private final Node2 node;

	/**
	 * Creates an instance of a out-edge cursor that enumerates out-edges of <code>node</code>.
	 */
	OutEdgeCursor(Node2 node) {
		this.node = node;
		// Null when the node has no out-edges, so hasCurrent() is false from the start.
		currentEdge = node.firstOutEdge;
	}
	
	public final boolean hasCurrent() { return (currentEdge != null); }
	/**
	 * Moving past either end leaves currentEdge null, and calling next() or prev() again then
	 * throws NullPointerException.
	 */
	public final void next() { currentEdge = currentEdge.nextOutEdge; }
	public final void prev() { currentEdge = currentEdge.prevOutEdge; }
	public final void toFirst() { currentEdge = node.firstOutEdge; }
	public final void toLast() { currentEdge = node.lastOutEdge; }
	public Object getItem() { return currentEdge; }
	public final Edge2 getCurrentEdge() { return currentEdge; }
}
