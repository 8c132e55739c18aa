/*
 * Reimplements BitSet's search, count and range operations as plain per-bit loops over get, set
 * and clear.
 */
package unnamed;

import java.util.BitSet;

/**
 * @see java.util.BitSet
 */
final class RangeBitSet extends BitSet {

    public RangeBitSet() {
        super();
    }

    public RangeBitSet(int count) {
        super(count);
    }

    @Override
    public final int nextSetBit(int index) {
        // Scans only up to size(), the allocated bit capacity. It returns -1 when no set bit lies
        // at or after index, which includes an index at or beyond size.
        for (int sz = size(); index < sz; ++index) {
            if (get(index)) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public final int cardinality() {
        int result = 0;
        for (int l = 0, count = size(); l < count; ++l) {
            if (get(l)) {
                ++result;
            }
        }
        return result;
    }

    @Override
    public final void clear(int fromIndex, int toIndex) {
        // A range with fromIndex at or above toIndex leaves the set unchanged.
        for (int l = fromIndex; l < toIndex; ++l) {
            clear(l);
        }
    }

    @Override
    public final void set(int fromIndex, int toIndex) {
        for (int l = fromIndex; l < toIndex; ++l) {
            set(l);
        }
    }
}
