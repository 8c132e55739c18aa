/*
 * Wraps a caller-owned Map as a data map: the typed setters box values into it and the typed
 * getters unbox them. The map is kept, not copied, so writes go to the caller's map and the
 * caller's changes show here.
 */
package unnamed;

import java.util.Map;

/**
 * A data map held in a {@link Map}. Keys without a value read as null, 0 and false.
 */
public final class MapDataMap implements DataMap2, ReadOnlyDataMap {
	private final Map map;

	public MapDataMap(Map map) {
		this.map = map;
	}

	public final Object get(Object key) { return map.get(key); }

	public final int getInt(Object key) {
		Object v = map.get(key);
		// Any Number is accepted and narrowed, so a value stored by setDouble(2.7) reads back
		// through getInt as 2.
		return v == null ? 0 : ((Number) v).intValue();
	}

	public final double getDouble(Object key) {
		Object v = map.get(key);
		return v == null ? 0.0 : ((Number) v).doubleValue();
	}

	public final boolean getBool(Object key) {
		Object v = map.get(key);
		// A stored value must be a Boolean, or the cast throws ClassCastException.
		return v != null && ((Boolean) v).booleanValue();
	}

	public final void set(Object key, Object value) { map.put(key, value); }

	public final void setInt(Object key, int value) { map.put(key, Integer.valueOf(value)); }

	public final void setDouble(Object key, double value) { map.put(key, Double.valueOf(value)); }

	public final void setBool(Object key, boolean value) { map.put(key, Boolean.valueOf(value)); }

	/**
	 * Empties the wrapped map, so every key then reads as null, 0 or false.
	 */
	final void clear() { map.clear(); }
}
