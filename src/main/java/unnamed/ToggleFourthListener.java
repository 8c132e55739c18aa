/*
 * Flips the chart effort visibility flag on the owning header's chart document each time the
 * action fires, without reading the event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleFourthListener implements ActionListener {
	private ColumnHeader owner;

	ToggleFourthListener(ColumnHeader owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.owner.chart.document.setChartEffortVisible(!this.owner.chart.document.isChartEffortVisible());
	}
}
