/*
 * Flips the chart start date visibility flag on the owning header's chart document each time the
 * action fires, without reading the event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleFifthListener implements ActionListener {
	private ColumnHeader owner;

	ToggleFifthListener(ColumnHeader owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.owner.chart.document.setChartStartDateVisible(!this.owner.chart.document.isChartStartDateVisible());
	}
}
