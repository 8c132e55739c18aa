package unnamed;

import java.util.Comparator;

/**
 * Helper class to sort edges by the angle of their target subtrees in {@link TreeLayout}.
 */
final class SubtreeWidthComparator implements Comparator {
    private final TreeLayout layout;

    SubtreeWidthComparator (TreeLayout layout) {
        this.layout = layout;
    }

    /**
     * Ascending by the total wedge angle of the target subtrees; equal or NaN differences compare
     * as 0.
     */
    public final int compare (Object o1, Object o2) {
        final Edge2 edge1 = (Edge2) o1;
        final Edge2 edge2 = (Edge2) o2;
        final Node2 u1 = edge1.target();
        final Node2 u2 = edge2.target();

        final double diff = layout.getNodeInfo(u1).totalAngle() - layout.getNodeInfo(u2).totalAngle();
        if (diff > 0.0d) {
            return 1;
        } else {
            return diff < 0.0d ? -1 : 0;
        }
    }
}
