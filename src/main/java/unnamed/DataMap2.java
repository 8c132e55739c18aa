/*
 * Adds typed setters to ObjectMap; the Object put forwards to set and the int put to setInt.
 */
package unnamed;

/**
 * A data map that can be written.
 */
public interface DataMap2 extends ObjectMap {
	void setInt(Object key, int value);

	void setDouble(Object key, double value);

	void setBool(Object key, boolean value);

	default void put(Object key, Object value) { set(key, value); }

	default void put(Object key, int value) { setInt(key, value); }
}
