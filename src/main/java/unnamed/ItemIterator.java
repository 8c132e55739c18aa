/*
 * Unlike java.util.Iterator, next() does not move on, so each step calls next() and then
 * advance().
 */
package unnamed;

/**
 * Walks the items of a list: next() returns the current item and advance() moves on.
 */
public interface ItemIterator {
	boolean hasNext();

	Object next();

	void advance();
}
