package unnamed;

/**
 * In a directed graph, a both-edge cursor enumerates the in- and out-edges of a node.
 * The cursor's <code>getItem()</code> method returns an edge connected to this node.
 * Note that the cursor iterates twice over self loops.
 * @see InEdgeCursor
 * @see OutEdgeCursor
 * @see NeighborCursor
 */
class BothEdgeCursor implements EdgeCursor {
	/**
	 * The node whose edges are iterated through by the <code>BothEdgeCursor</code>.
	 */
	final private Node2 node;
	/**
	 * Field accessor for the current edge referenced by this cursor. This field is
	 * used internally by other related classes in the same package.
	 */
	Edge2 currentEdge;
	/**
	 * False while walking the out-edge list, true once the cursor is in the in-edge list;
	 * out-edges always come first.
	 */
	private boolean inSecondList;

	/**
	 * Creates a new cursor that enumerates the in- and out-edges of <code>node</code>.
	 */
	BothEdgeCursor(Node2 node) {
		this.node = node;
		toFirst();
	}
	
	/**
	 * Advances the cursor by one element.
	 */
	public final void next() {
		// After the last out-edge the cursor moves on to the first in-edge, which is why a self
		// loop, present in both lists, is visited twice.
		if (!inSecondList) {
			currentEdge = currentEdge.nextOutEdge;
			if (currentEdge == null) {
				currentEdge = node.firstInEdge;
				inSecondList = true;
			}
		}
		else {
			currentEdge = currentEdge.nextInEdge;
		}
	}


	/**
	 * Moves the cursor back by one element.
	 */
	public final void prev() {
		// Stepping back before the first in-edge returns to the last out-edge, the reverse of
		// next().
		if (inSecondList) {
			currentEdge = currentEdge.prevInEdge;
			if (currentEdge == null) {
				currentEdge = node.lastOutEdge;
				inSecondList = false;
			}
		}
		else {
			currentEdge = currentEdge.prevOutEdge;
		}
	}


	/**
	 * Resets the cursor to its first element.
	 */
	public final void toFirst() {
		// With no out-edges the cursor starts directly in the in-edge list; if both lists are
		// empty currentEdge stays null.
		currentEdge = node.firstOutEdge;
		if (currentEdge == null) {
			currentEdge = node.firstInEdge;
			inSecondList = true;
		}
		else {
			inSecondList = false;			
		}
	}


	/**
	 * Resets the cursor to its last element.
	 */
	public final void toLast() {
		// Mirrors toFirst(): the last element is the last in-edge, or the last out-edge when there
		// are no in-edges.
		currentEdge = node.lastInEdge;
		if (currentEdge == null) {
			currentEdge = node.lastOutEdge;
			inSecondList = false;
		}
		else {
			inSecondList = true;
		}
	}


	/**
	 * Returns <code>true</code> if the cursor currently references an element.
	 */
	public final boolean hasCurrent() { return (currentEdge != null); }
	public Object getItem() { return currentEdge; }
	public final Edge2 getCurrentEdge() { return currentEdge; }
}
