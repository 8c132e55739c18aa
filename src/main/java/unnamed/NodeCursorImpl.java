/*
 * Walks a ComponentList cell by cell, starting at the first cell; moving past either end leaves
 * the cursor on null.
 */
package unnamed;

/**
 * A node cursor over the cells of a node list.
 */
final class NodeCursorImpl implements NodeCursor {
	private final ComponentList list;
	private ListCell cell;

	NodeCursorImpl(ComponentList list) {
		this.list = list;
		cell = list.firstCell();
	}

	public final boolean hasCurrent() { return cell != null; }
	/**
	 * Call only while hasCurrent() is true; on a null cell, this and the item getters throw
	 * NullPointerException.
	 */
	public final void next() { cell = cell.next(); }
	public final void prev() { cell = cell.prev(); }
	public final void toFirst() { cell = list.firstCell(); }
	public final void toLast() { cell = list.lastCell(); }
	public final Object getItem() { return cell.value(); }
	/**
	 * The cell's value must be a Node2, or the cast fails.
	 */
	public final Node2 getNode() { return (Node2) cell.value(); }
}
