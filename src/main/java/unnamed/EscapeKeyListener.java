/*
 * Cancels a column-width drag when Escape is pressed. It puts back the width saved at mouse press
 * for the column under drag, then detaches itself and clears the drag state. Finally it rebuilds
 * the row shapes and layout. HeaderMouseHandler attaches it and gives the header focus on press,
 * so key events reach it only during a drag.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class EscapeKeyListener implements KeyListener {

    private ColumnHeader header;

    EscapeKeyListener(ColumnHeader header, ChartCanvas chart) {
        this.header = header;
    }

    public final void keyTyped(KeyEvent event) {
    }

    public final void keyPressed(KeyEvent event) {
        int key = event.getKeyCode();
        if (key == KeyEvent.VK_ESCAPE) {
            // Only keys 1, 2 and 7 restore a width. Any other hoverKey still ends the drag below.
            switch (header.hoverKey) {
            case 1:
                header.chart.document.setChartTitleColumnWidth(header.dragOrigin);
                break;

            case 2:
                header.chart.document.setChartClassColumnWidth(header.dragOrigin);
                break;

            case 7:
                header.chart.document.setChartResourceColumnWidth(header.dragOrigin);
                break;
            }
            // The listener detaches itself and makes the header unfocusable, so later keys are
            // ignored until the next press on a marker. Row shapes and layout are then rebuilt, so
            // the rows match the restored width.
            header.removeKeyListener(header.escapeListener);
            header.setFocusable(false);
            header.setCursor(Cursor.getDefaultCursor());
            header.hovering = false;
            header.dragStart = null;
            header.chart.rowHeader.buildShapeGroup(header.chart.rows, true);
            header.chart.rowHeader.refreshAllShapes();
            header.chart.updateLayout();
            header.chart.getScrollPane().repaint();
        }
    }

    public final void keyReleased(KeyEvent event) {
    }
}
