/*
 * Orders exit slots so that row-to-row slots (kind 0) come before off-chart stubs. Among
 * row-to-row slots, the one whose far row's left edge plus offset lies furthest right comes first.
 * It reads row shapes from the layer's chart, so those shapes must exist before sorting.
 */
package unnamed;

import java.util.Comparator;

final class StartComparator implements Comparator {
    private GanttLayer layout;

    StartComparator(final GanttLayer layout) {
        this.layout = layout;
    }

    @Override
    public final int compare(final Object lhsObj, final Object rhsObj) {
        final ConnectorSlot lhs = (ConnectorSlot) lhsObj;
        final ConnectorSlot rhs = (ConnectorSlot) rhsObj;
        if (lhs.kind != 0) {
            if (rhs.kind != 0) {
                return 0;
            }
            return 1;
        } else {
            if (rhs.kind != 0) {
                return -1;
            }
            final Rect2d lRect = this.layout.chart.getRowShape(rhs.lane).getBounds();
            final Rect2d rRect = this.layout.chart.getRowShape(lhs.lane).getBounds();
            // The int cast truncates, so ends less than 1 px apart compare as equal.
            return (int) (lRect.origin.x + rhs.offset - rRect.origin.x - lhs.offset);
        }
    }
}
