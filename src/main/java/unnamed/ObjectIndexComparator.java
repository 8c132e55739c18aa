package unnamed;

import java.util.Comparator;

/**
 * A Comparator implementation for sorting arbitrary objects by their ranking indices.
 */
final class ObjectIndexComparator implements Comparator {
    private DataMap ranking;

    public ObjectIndexComparator(DataMap ranking) {
        this.ranking = ranking;
    }

    public final int compare(Object o1, Object o2) {
        // The int subtraction keeps its sign only while ranks differ by less than 2^31.
        return ranking.rank(o1) - ranking.rank(o2);
    }
}
