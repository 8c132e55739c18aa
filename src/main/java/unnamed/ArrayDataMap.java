/*
 * Reads and writes values by slot index. The index comes from a Node2 or an Edge2, or from an
 * Integer key. Each accessor reads one array, and some fall back to another.
 */
package unnamed;

/**
 * A data map held in arrays, indexed by the index of a node or edge, or by an Integer key. Only
 * the array of the type in use is given; the others are null.
 */
public class ArrayDataMap implements DataMap2, ReadOnlyDataMap {
	private final double[] doubles;
	private final int[] ints;
	final boolean[] bools;
	private final Object[] objects;

	public ArrayDataMap(double[] doubles, int[] ints, boolean[] bools, Object[] objects) {
		this.doubles = doubles;
		this.ints = ints;
		this.bools = bools;
		this.objects = objects;
	}

	static int indexOf(Object key) {
		if (key instanceof Node2) {
			return ((Node2) key).index();
		}
		if (key instanceof Edge2) {
			return ((Edge2) key).index();
		}
		// Any other key must be an Integer. Anything else fails the cast, and a null key throws.
		return ((Integer) key).intValue();
	}

	public Object get(Object key) {
		int i = indexOf(key);
		// Arrays are tried in this order: objects, doubles, ints, then bools. If more than one is
		// given, the first wins.
		if (objects != null) {
			return objects[i];
		}
		if (doubles != null) {
			return Double.valueOf(doubles[i]);
		}
		if (ints != null) {
			return Integer.valueOf(ints[i]);
		}
		return Boolean.valueOf(bools[i]);
	}

	public int getInt(Object key) {
		// Without ints, the double is cut toward zero: 2.7 gives 2, and -2.7 gives -2.
		return ints != null ? ints[indexOf(key)] : (int) doubles[indexOf(key)];
	}

	public double getDouble(Object key) {
		// Without doubles, the int is widened to a double.
		return doubles != null ? doubles[indexOf(key)] : ints[indexOf(key)];
	}

	public boolean getBool(Object key) {
		return bools[indexOf(key)];
	}

	public void set(Object key, Object value) {
		// Each setter writes only its own array, which must have been given.
		objects[indexOf(key)] = value;
	}

	public void setInt(Object key, int value) {
		ints[indexOf(key)] = value;
	}

	public void setDouble(Object key, double value) {
		doubles[indexOf(key)] = value;
	}

	public void setBool(Object key, boolean value) {
		bools[indexOf(key)] = value;
	}
}
