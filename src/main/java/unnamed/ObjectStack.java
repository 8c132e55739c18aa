package unnamed;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * A very simple stack implementation.
 */
public class ObjectStack {
    private Object elements[];
    private int top;

    /**
     * Capacity is fixed; pushing past it or popping when empty throws
     * ArrayIndexOutOfBoundsException.
     */
    public ObjectStack(int capacity) {
        elements = new Object[capacity];
        // A top of -1 marks the empty stack; top always indexes the last pushed element.
        top = -1;
    }

    public final Object pop() {
        return elements[top--];
    }

    public final void push(Object o) {
        elements[++top] = o;
    }

    public final boolean isEmpty() {
        return top < 0;
    }

    public static Comparator indexComparator(DataMap dataMap) {
        return new IndexComparator(dataMap);
    }

    public static Comparator objectIndexComparator(DataMap dataMap) {
        return new ObjectIndexComparator(dataMap);
    }

    public static Comparator doubleComparator(DataMap dataMap) {
        return new ValueComparator(dataMap);
    }

    public static DataMap of(Object constant) {
        return new ConstantDataMap(constant);
    }

    /**
     * Creates a data provider that serves the specified data from an array.
     */
    public static DataMap2 ofDoubles(double[] valueStorage) {
        // Only the array matching the type is set; the other three are null.
        return new ArrayDataMap(valueStorage, null, null, null);
    }

    /**
     * Creates a data provider that serves the specified data from an array.
     */
    public static DataMap2 ofInts(int[] indexStorage) {
        return new ArrayDataMap(null, indexStorage, null, null);
    }

    /**
     * Creates a data provider that serves the specified data from an array.
     */
    public static DataMap2 ofBooleans(boolean[] boolStorage) {
        return new ArrayDataMap(null, null, boolStorage, null);
    }

    public static DataMap2 ofBooleansChecked(boolean[] boolStorage) {
        return new CheckedBooleanDataMap(null, null, boolStorage, null);
    }

    public static DataMap2 newMap() {
        return new MapDataMap(new HashMap());
    }

    public static DataMap2 wrapMap(Map map) {
        return new MapDataMap(map);
    }

    /**
     * The same MapDataMap class backs this one, seen only through the read-only type.
     */
    public static ReadOnlyDataMap wrapMapReadOnly(Map map) {
        return new MapDataMap(map);
    }
}
