package unnamed;

import java.util.Comparator;

/**
 * Edge comparator for sorting edges by ranking index of their targets.
 */
final class IndexComparator implements Comparator {
    private DataMap ranking;

    public IndexComparator(DataMap ranking) {
        this.ranking = ranking;
    }

    public final int compare(Object o1, Object o2) {
        final Node2 u1 = ((Edge2) o1).target();
        final Node2 u2 = ((Edge2) o2).target();
        // Ranks must differ by less than 2^31, or the subtraction overflows and the sign flips.
        return ranking.rank(u1) - ranking.rank(u2);
    }
}
