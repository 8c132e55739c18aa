/*
 * A DataMap that also accepts an object value for any key.
 */
package unnamed;

/**
 * A data map whose values can be set as objects.
 */
public interface ObjectMap extends DataMap {
	void set(Object key, Object value);
}
