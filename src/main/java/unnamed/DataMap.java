/*
 * Read-only access to values kept for each element, through typed getters and aliases that forward
 * to them.
 */
package unnamed;

/**
 * Data held for the nodes or edges of a graph, read by key. rank and getIndex read the int
 * value, value reads the double value, and contains says whether the key carries a true or
 * non-null value.
 */
public interface DataMap {
	Object get(Object key);

	int getInt(Object key);

	double getDouble(Object key);

	boolean getBool(Object key);

	default int rank(Object key) { return getInt(key); }

	default int getIndex(Object key) { return getInt(key); }

	default double value(Object key) { return getDouble(key); }

	default boolean contains(Object key) {
		Object v = get(key);
		// A Boolean counts by its truth and any other value by being non-null: Boolean.FALSE gives
		// false, an Integer 0 gives true.
		return v instanceof Boolean ? ((Boolean) v).booleanValue() : v != null;
	}
}
