/*
 * Holds one connector attached to a chart row: its edge, the row at the other end or -1 when that
 * end has no row, a horizontal detour offset, and an end kind.
 */
package unnamed;

import com.lorrerel.graph.Edge2;

final class ConnectorSlot {
    Edge2 edge;
    int lane;
    int offset;
    int kind;

    ConnectorSlot(final GanttLayer layer, final Edge2 edge, final int lane) {
        super();
        this.edge = edge;
        this.lane = lane;
        this.kind = 0;
    }

    ConnectorSlot(final GanttLayer layer, final Edge2 edge, final int lane, final int kind) {
        super();
        this.edge = edge;
        this.lane = -1;
        this.kind = kind;
    }
}
