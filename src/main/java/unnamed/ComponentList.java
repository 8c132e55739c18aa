/*
 * Keeps the first and last cells and a size counter. Every change to the links goes through
 * addCell, insertBefore or removeCell, which adjust pred, succ, owner and size together. All other
 * adds, inserts and removals go through these three. Sorting moves values rather than cells, and
 * cursors and the iterator follow the succ links from the first cell.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.NoSuchElementException;

/**
 * A doubly linked list of {@link ListCell}s. Cells stay valid while other cells are added or
 * removed, so callers may keep them to insert or remove in constant time.
 */
public class ComponentList {
	/**
	 * Both end cells are null when the list is empty.
	 */
	private ListCell firstCell;
	private ListCell lastCell;
	private int size;

	public ComponentList() {
	}

	/**
	 * Holds the nodes of the cursor; with an order map they are sorted by its int values.
	 */
	public ComponentList(NodeCursor nodes, DataMap order) {
		// The cursor is rewound with toFirst, so its earlier position doesn't matter.
		for (nodes.toFirst(); nodes.hasCurrent(); nodes.next()) {
			add(nodes.getNode());
		}
		if (order != null) {
			sort(ObjectStack.objectIndexComparator(order));
		}
	}

	/**
	 * Holds the items of the cursor.
	 */
	public ComponentList(Cursor2 items) {
		for (items.toFirst(); items.hasCurrent(); items.next()) {
			add(items.getItem());
		}
	}

	/**
	 * Appends the values of the other list.
	 */
	public final void addAll(ComponentList other) {
		for (ListCell c = other.firstCell; c != null; c = c.succ) {
			add(c.value());
		}
	}

	public final ListCell add(Object value) {
		return addCell(new ListCell(value));
	}

	public final ListCell append(Object value) {
		return add(value);
	}

	public final ListCell addNode(Node2 node) {
		return add(node);
	}

	public final ListCell addFirst(Object value) {
		// On an empty list firstCell is null, and insertBefore then appends the single cell.
		return insertBefore(value, firstCell);
	}

	/**
	 * Links an unlinked cell at the end of the list.
	 */
	public final ListCell addCell(ListCell cell) {
		// Old pred and succ are overwritten without unlinking, so the cell must not be in any
		// list.
		cell.pred = lastCell;
		cell.succ = null;
		cell.owner = this;
		if (lastCell == null) {
			firstCell = cell;
		} else {
			lastCell.succ = cell;
		}
		lastCell = cell;
		size++;
		return cell;
	}

	/**
	 * Inserts the value after the cell; a null cell inserts at the front.
	 */
	public final ListCell insertAfter(Object value, ListCell cell) {
		if (cell == null) {
			return insertBefore(value, firstCell);
		}
		// Appending updates lastCell; inserting before a following cell never needs to touch it.
		if (cell == lastCell) {
			return add(value);
		}
		return insertBefore(value, cell.succ);
	}

	/**
	 * Inserts the value before the cell; a null cell appends.
	 */
	public final ListCell insertBefore(Object value, ListCell cell) {
		if (cell == null) {
			return add(value);
		}
		ListCell c = new ListCell(value);
		c.owner = this;
		c.succ = cell;
		c.pred = cell.pred;
		// A cell without a pred is the head, so the new cell becomes firstCell; lastCell stays the
		// same because the old cell still follows.
		if (cell.pred == null) {
			firstCell = c;
		} else {
			cell.pred.succ = c;
		}
		cell.pred = c;
		size++;
		return c;
	}

	/**
	 * Unlinks the cell and returns its value.
	 */
	public final Object removeCell(ListCell cell) {
		// Relinks the neighbors, or moves firstCell or lastCell at the ends. owner is not checked,
		// so the cell must belong to this list.
		if (cell.pred == null) {
			firstCell = cell.succ;
		} else {
			cell.pred.succ = cell.succ;
		}
		if (cell.succ == null) {
			lastCell = cell.pred;
		} else {
			cell.succ.pred = cell.pred;
		}
		// Cleared links let the cell be added again through addCell, and owner null marks it as
		// detached.
		cell.pred = null;
		cell.succ = null;
		cell.owner = null;
		size--;
		return cell.value();
	}

	/**
	 * Removes the first cell holding the value; returns whether there was one.
	 */
	public final boolean remove(Object value) {
		ListCell c = findCell(value);
		if (c != null) {
			removeCell(c);
		}
		return c != null;
	}

	public final ListCell findCell(Object value) {
		for (ListCell c = firstCell; c != null; c = c.succ) {
			// Identity is tried first. Otherwise the given value's equals decides, and a null
			// value matches only null.
			if (c.value() == value || (value != null && value.equals(c.value()))) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Removes and returns the first value.
	 */
	public final Object popFirst() {
		if (firstCell == null) {
			// Throws on an empty list, unlike first, which returns null.
			throw new NoSuchElementException();
		}
		return removeCell(firstCell);
	}

	public Object poll() {
		return popFirst();
	}

	public Object first() {
		return firstCell == null ? null : firstCell.value();
	}

	/**
	 * The item that the list, used as a queue, hands out next: its first one.
	 */
	public final Object current() {
		return first();
	}

	public final Object last() {
		return lastCell == null ? null : lastCell.value();
	}

	public final ListCell firstCell() {
		return firstCell;
	}

	public final ListCell head() {
		return firstCell;
	}

	public final ListCell lastCell() {
		return lastCell;
	}

	public final ListCell next(ListCell cell) {
		return cell.succ;
	}

	public final ListCell prev(ListCell cell) {
		return cell.pred;
	}

	/**
	 * The next cell, the first one after the last.
	 */
	public final ListCell cyclicNext(ListCell cell) {
		// Wraps around, so the last cell's next is the first; in a list of one cell the cell is
		// returned.
		return cell.succ == null ? firstCell : cell.succ;
	}

	public final ListCell cyclicPrev(ListCell cell) {
		return cell.pred == null ? lastCell : cell.pred;
	}

	public final int size() {
		return size;
	}

	public final boolean isEmpty() {
		return size == 0;
	}

	public final void clear() {
		// Removing cell by cell clears each cell's links and owner, so cells kept by callers end
		// up detached.
		while (firstCell != null) {
			removeCell(firstCell);
		}
	}

	public final Object[] toArray() {
		return toArray(new Object[size]);
	}

	public final Object[] toArray(Object[] a) {
		// As in Collection.toArray, a big enough array is filled in place and a shorter one is
		// copied to size; entries past size keep their old contents.
		Object[] r = a.length >= size ? a : Arrays.copyOf(a, size);
		int i = 0;
		for (ListCell c = firstCell; c != null; c = c.succ) {
			r[i++] = c.value();
		}
		return r;
	}

	/**
	 * Sorts the values by their natural order.
	 */
	public final void sort() {
		sort(null);
	}

	/**
	 * A stable sort; the cells keep their places and receive the values in order.
	 */
	public final void sort(Comparator comparator) {
		// Arrays.sort on objects is stable. A null comparator uses natural order, so the values
		// must then be Comparable.
		Object[] values = toArray();
		Arrays.sort(values, comparator);
		int i = 0;
		for (ListCell c = firstCell; c != null; c = c.succ) {
			// Values move between cells, so a cell a caller kept may afterwards hold a different
			// value.
			c.setValue(values[i++]);
		}
	}

	public final Cursor2 cursor() {
		// Each cursor starts at the first cell of that moment and follows the links live.
		return new ItemCursor();
	}

	public NodeCursor nodeCursor() {
		return new NodeCursorImpl(this);
	}

	public final ItemIterator iterator() {
		ItemCursor c = new ItemCursor();
		// hasNext checks the cursor and next returns the current item without moving; only advance
		// moves forward.
		return new ItemIterator() {
			public boolean hasNext() { return c.hasCurrent(); }
			public Object next() { return c.getItem(); }
			public void advance() { c.next(); }
		};
	}

	private final class ItemCursor implements Cursor2 {
		private ListCell cell = firstCell;

		public final boolean hasCurrent() { return cell != null; }
		/**
		 * Moving past either end leaves cell null, and getItem, next or prev then throw
		 * NullPointerException.
		 */
		public final void next() { cell = cell.succ; }
		public final void prev() { cell = cell.pred; }
		public final void toFirst() { cell = firstCell; }
		public final void toLast() { cell = lastCell; }
		public final Object getItem() { return cell.value(); }
	}
}
