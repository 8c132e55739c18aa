/*
 * Flips the entity ID visibility flag on the owning header's chart document. It then has the
 * document's controller refresh the view, unlike the plain chart flag toggles.
 */
package unnamed;

import com.lannetia.app.FLDocumentController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleThirdListener implements ActionListener {
	private ColumnHeader owner;

	ToggleThirdListener(ColumnHeader owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.owner.chart.document.setEntityIDVisible(!this.owner.chart.document.isEntityIDVisible());
		((FLDocumentController) this.owner.chart.document.getController()).refreshView();
	}
}
