/*
 * Orders connector slots by lane in descending order, so slots whose other end sits on a later row
 * sort first.
 */
package unnamed;

import java.util.Comparator;

final class LaneComparator implements Comparator {

    LaneComparator(final GanttLayer layer) {
    }

    @Override
    public final int compare(final Object lhsObj, final Object rhsObj) {
        final ConnectorSlot lhs = (ConnectorSlot) lhsObj;
        final ConnectorSlot rhs = (ConnectorSlot) rhsObj;
        return rhs.lane - lhs.lane;
    }
}
