/*
 * Exposes ComponentList's first cell through first(), where a walk over the cells begins.
 */
package unnamed;

/**
 * A list of arbitrary items, walked cell by cell from first().
 */
public class ItemList extends ComponentList {
	/**
	 * The first cell, or null for an empty list.
	 */
	@Override
	public ListCell first() {
		return firstCell();
	}
}
