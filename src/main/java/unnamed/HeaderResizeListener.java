/*
 * Rebuilds the header's markers whenever it is resized, so their heights and positions match the
 * current bounds and column layout.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class HeaderResizeListener extends ComponentAdapter {

    private ColumnHeader header;

    HeaderResizeListener(ColumnHeader header, ChartCanvas chart) {
        super();
        this.header = header;
    }

    public final void componentResized(ComponentEvent e) {
        super.componentResized(e);
        header.updateMarkers();
    }
}
