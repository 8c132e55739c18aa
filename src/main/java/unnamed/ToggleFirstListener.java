/*
 * Flips the chart class visibility flag on the owning header's chart document each time the action
 * fires, without reading the event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleFirstListener implements ActionListener {
	private ColumnHeader owner;

	ToggleFirstListener(ColumnHeader owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.chart.document.setChartClassVisible(!owner.chart.document.isChartClassVisible());
	}
}
