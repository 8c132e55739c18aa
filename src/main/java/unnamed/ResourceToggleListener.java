/*
 * Flips the document's chart resource visibility each time its popup item fires; the header reads
 * the same flag to label that item.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResourceToggleListener implements ActionListener {

    private ColumnHeader header;

    ResourceToggleListener(ColumnHeader header) {
        this.header = header;
    }

    public final void actionPerformed(ActionEvent event) {
        header.chart.document.setChartResourceVisible(!header.chart.document.isChartResourceVisible());
    }
}
