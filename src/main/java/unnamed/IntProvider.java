/*
 * Subclasses supply only getInt; get boxes it as an Integer, getDouble widens it, and getBool is
 * true for any nonzero value, such as -1.
 */
package unnamed;

/**
 * A data map that computes an int for each key.
 */
public abstract class IntProvider implements DataMap {
	public abstract int getInt(Object key);

	public Object get(Object key) { return Integer.valueOf(getInt(key)); }

	public double getDouble(Object key) { return getInt(key); }

	public boolean getBool(Object key) { return getInt(key) != 0; }
}
