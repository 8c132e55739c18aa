/*
 * Defines a two-way cursor through six abstract moves and reads; every default alias forwards to
 * hasCurrent, next or getItem, so an implementation writes only those six.
 */
package unnamed;

/**
 * A cursor over the items of a list or a graph. The other names (ok, valid, hasNext, hasMore,
 * advance, current, item) are the same operations under the names that callers use.
 */
public interface Cursor2 {
	boolean hasCurrent();

	void next();

	void prev();

	void toFirst();

	void toLast();

	Object getItem();

	default boolean ok() { return hasCurrent(); }

	default boolean valid() { return hasCurrent(); }

	default boolean hasNext() { return hasCurrent(); }

	default boolean hasMore() { return hasCurrent(); }

	default void advance() { next(); }

	default Object current() { return getItem(); }

	default Object item() { return getItem(); }
}
