/*
 * Bounds-checks the boolean reads of an array data map.
 */
package unnamed;

/**
 * A boolean array data map that reads keys outside the array as false.
 */
public final class CheckedBooleanDataMap extends ArrayDataMap {
	public CheckedBooleanDataMap(double[] doubles, int[] ints, boolean[] bools, Object[] objects) {
		super(doubles, ints, bools, objects);
	}

	@Override
	public final boolean getBool(Object key) {
		int i = indexOf(key);
		// A negative index, or one past the end of bools, reads as false instead of throwing.
		return i >= 0 && i < bools.length && bools[i];
	}

	@Override
	public final Object get(Object key) {
		return Boolean.valueOf(getBool(key));
	}
}
