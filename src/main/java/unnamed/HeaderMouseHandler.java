/*
 * Turns mouse gestures on the header into column-width drags and popup requests. mouseMoved
 * hit-tests the markers and sets hoverKey and the splitter cursor. mousePressed on a marker
 * records the starting width, its minimum and the press point, and hooks up Escape. mouseDragged
 * writes the clamped new width to the document and relays out the chart, and mouseReleased ends
 * the drag. The popup trigger is checked on both press and release, since platforms differ on
 * which event carries it.
 */
package unnamed;

import com.lorrerel.ui.CursorManager;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

final class HeaderMouseHandler extends MouseAdapter {

    private ColumnHeader header;

    HeaderMouseHandler(ColumnHeader header, ChartCanvas chart) {
        super();
        this.header = header;
    }

    public final void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        Point2 point = new Point2(e.getPoint());
        // A popup trigger takes precedence over starting a drag.
        if (e.isPopupTrigger()) {
            ColumnHeader.showPopup(header, point);
            return;
        }
        if (header.hovering) {
            header.dragStart = point;
            // Minimum widths per column: 36 for title, 42 for class, 30 for resource.
            switch (header.hoverKey) {
            case 1:
                header.dragOrigin = header.chart.getTitleWidth();
                header.minValue = 36;
                break;

            case 2:
                header.dragOrigin = header.chart.getClassWidth();
                header.minValue = 42;
                break;

            case 7:
                header.dragOrigin = header.chart.getResourceWidth();
                header.minValue = 30;
                break;
            }
            // lastValue starts at the origin, so a drag that ends where it began writes nothing.
            header.lastValue = header.dragOrigin;
            header.addKeyListener(header.escapeListener);
            // The header must be focusable and focused, or the Escape listener never receives key
            // events.
            header.setFocusable(true);
            header.requestFocus();
        }
    }

    public final void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
        // Widths are already written during the drag, so release only tears down the drag state. A
        // popup trigger on the release that ends a drag is ignored.
        if (header.dragStart != null) {
            header.dragStart = null;
            header.removeKeyListener(header.escapeListener);
            header.setFocusable(false);
        } else if (e.isPopupTrigger()) {
            Point2 point = new Point2(e.getPoint());
            ColumnHeader.showPopup(header, point);
        }
    }

    public final void mouseDragged(MouseEvent e) {
        if (header.dragStart != null) {
            // The new width is the original width plus the horizontal distance moved since the
            // press. For example, origin 120, pressed at x 300 and now at x 250 gives 70. At x 200
            // the result is 20, which clamps to the title minimum of 36.
            int value = (int) (header.dragOrigin + e.getX() - header.dragStart.x);
            if (value < header.minValue) {
                value = header.minValue;
            }
            // Skips the costly shape rebuild when clamping or sub-pixel motion leaves the width
            // unchanged.
            if (value != header.lastValue) {
                switch (header.hoverKey) {
                case 1:
                    header.chart.document.setChartTitleColumnWidth(value);
                    break;

                case 2:
                    header.chart.document.setChartClassColumnWidth(value);
                    break;

                case 7:
                    header.chart.document.setChartResourceColumnWidth(value);
                    break;
                }
                header.lastValue = value;
                header.chart.rowHeader.buildShapeGroup(header.chart.rows, true);
                header.chart.rowHeader.refreshAllShapes();
                header.chart.updateLayout();
                header.chart.repaint();
            }
        }
    }

    public final void mouseMoved(MouseEvent e) {
        Point2 point = new Point2(e.getX(), e.getY());
        boolean found = false;
        // Stops at the first marker containing the point, in the map's iteration order.
        for(Iterator i = header.markers.keySet().iterator(); i.hasNext();) {
            Integer index = (Integer) i.next();
            Rect2d r = (Rect2d) header.markers.get(index);
            if (r.containsPoint(point)) {
                found = true;
                header.hoverKey = index.intValue();
                // The cursor changes only on the transition into hover, not on every move.
                if (!header.hovering) {
                    header.setCursor(CursorManager.getHorizSplitterCursor());
                    header.hovering = true;
                }
                break;
            }
        }

        if (!found && header.hovering) {
            header.setCursor(Cursor.getDefaultCursor());
            header.hovering = false;
        }
    }

    public final void mouseExited(MouseEvent e) {
        super.mouseExited(e);
        // While a drag is in progress, hover and the splitter cursor are kept even when the
        // pointer leaves the header.
        if (header.dragStart == null && header.hovering) {
            header.setCursor(Cursor.getDefaultCursor());
            header.hovering = false;
        }
    }
}
