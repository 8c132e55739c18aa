/*
 * Flips the chart end date visibility flag on the owning header's chart document each time the
 * action fires, without reading the event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleSixthListener implements ActionListener {
	private ColumnHeader owner;

	ToggleSixthListener(ColumnHeader owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.owner.chart.document.setChartEndDateVisible(!this.owner.chart.document.isChartEndDateVisible());
	}
}
