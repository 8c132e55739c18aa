/*
 * Repaints the time ruler whenever the chart fires its zoom property change, so tick spacing
 * follows the new zoom.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ZoomRepainter implements PropertyChangeListener {

    private TimeRuler ruler;

    ZoomRepainter(TimeRuler ruler, ChartCanvas chart) {
        this.ruler = ruler;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        ruler.repaint();
    }
}
