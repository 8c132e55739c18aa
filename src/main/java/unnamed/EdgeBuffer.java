/*
 * Narrows ComponentList's add, remove and front removal to Edge2; poll forwards to take.
 */
package unnamed;

/**
 * A queue of edges.
 */
public final class EdgeBuffer extends ComponentList {
	public final ListCell add(Edge2 edge) {
		return add((Object) edge);
	}

	/**
	 * Removes and returns the first edge.
	 */
	public final Edge2 take() {
		return (Edge2) popFirst();
	}

	@Override
	public final Edge2 poll() {
		return take();
	}

	public final boolean removeEdge(Edge2 edge) {
		return remove(edge);
	}

	public final EdgeCursor edges() {
		// The cell is held in a one-element array so the anonymous cursor can move it; check
		// hasCurrent before next, prev or getItem, which all read the cell.
		ListCell[] at = { firstCell() };
		return new EdgeCursor() {
			public boolean hasCurrent() { return at[0] != null; }
			public void next() { at[0] = at[0].next(); }
			public void prev() { at[0] = at[0].prev(); }
			public void toFirst() { at[0] = firstCell(); }
			public void toLast() { at[0] = lastCell(); }
			public Object getItem() { return at[0].value(); }
			public Edge2 getCurrentEdge() { return (Edge2) at[0].value(); }
		};
	}
}
