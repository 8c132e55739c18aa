/*
 * Flips the document's chart completion visibility each time its popup item fires; the header
 * reads the same flag to label that item.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CompletionToggleListener implements ActionListener {

    private ColumnHeader header;

    CompletionToggleListener(ColumnHeader header) {
        this.header = header;
    }

    public final void actionPerformed(ActionEvent event) {
        header.chart.document.setChartCompletionVisible(!header.chart.document.isChartCompletionVisible());
    }
}
