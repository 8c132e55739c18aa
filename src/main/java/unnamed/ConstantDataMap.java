/*
 * Answers every key with the one value given when built; the typed getters cast it, so getInt and
 * getDouble need a Number and getBool a Boolean, or they throw ClassCastException.
 */
package unnamed;

/**
 * A data map that gives the same value for every key.
 */
public final class ConstantDataMap implements DataMap {
	private final Object constant;

	public ConstantDataMap(Object constant) {
		this.constant = constant;
	}

	public final Object get(Object key) { return constant; }

	public final int getInt(Object key) { return ((Number) constant).intValue(); }

	public final double getDouble(Object key) { return ((Number) constant).doubleValue(); }

	public final boolean getBool(Object key) { return ((Boolean) constant).booleanValue(); }
}
