/*
 * Flips the confidence visibility flag on the owning header's chart document. It then has the
 * document's controller refresh the view, which the plain chart flag toggles do not do.
 */
package unnamed;

import com.lannetia.app.FLDocumentController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleSecondListener implements ActionListener {
	private ColumnHeader owner;

	ToggleSecondListener(ColumnHeader owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.owner.chart.document.setConfidenceVisible(!this.owner.chart.document.isConfidenceVisible());
		((FLDocumentController) this.owner.chart.document.getController()).refreshView();
	}
}
