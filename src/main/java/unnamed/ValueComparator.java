/*
 * Orders objects ascending by their DataMap double values, returning the difference's sign so
 * fractional gaps like 0.3 are not truncated to zero.
 */
package unnamed;

import java.util.Comparator;

/**
 * DataMap-based numeric comparator.
 */
final class ValueComparator implements Comparator {
    private DataMap dataMap;

    public ValueComparator(DataMap dataMap) {
        this.dataMap = dataMap;
    }

    public final int compare(Object o1, Object o2) {
        final double diff = dataMap.value(o1) - dataMap.value(o2);
        return diff > 0.0 ? 1 : diff < 0.0 ? -1 : 0;
    }
}
