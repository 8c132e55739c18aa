/*
 * A cell of a doubly linked list that stores one value and links to the cells before and after it.
 * The link and owner fields are package-visible, and this class never assigns them itself. The
 * several value, next and setter names read or write the same fields.
 */
package unnamed;

/**
 * One cell of a {@link ComponentList}: holds a value and links to its neighbor cells.
 */
public final class ListCell {
	ListCell succ;
	ListCell pred;
	ComponentList owner;
	private Object data;

	public ListCell(Object value) {
		data = value;
	}

	public final Object value() { return data; }

	public final Object getValue() { return data; }

	public final Object getContent() { return data; }

	public final void setValue(Object value) { data = value; }

	public final void setContent(Object value) { data = value; }

	/**
	 * The following cell, or null at the end of the list.
	 */
	public final ListCell next() { return succ; }

	public final ListCell following() { return succ; }

	public final ListCell prev() { return pred; }
}
