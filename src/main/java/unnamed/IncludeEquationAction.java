/*
 * Copies the equation checkbox's selected state into the dialog's includeEquation flag each time
 * the checkbox is toggled.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class IncludeEquationAction extends AbstractAction {
    private OpmlExportDialog dialog;
    
	IncludeEquationAction(OpmlExportDialog d) {
		dialog = d;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.includeEquation = dialog.equationBox.isSelected();
	}
}
