/*
 * Keeps the dialog's forward flag in step with the direction combo box: FORWARD sets it true and
 * REVERSE sets it false.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class DirectionListener implements ActionListener {
    private OpmlExportDialog dialog;
    
	DirectionListener(OpmlExportDialog d) {
		dialog = d;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		JComboBox d = (JComboBox) e.getSource();
		// Identity comparison is enough because each enum constant is a single instance.
		dialog.forward = (d.getSelectedItem() == Direction.FORWARD);
		d.setPopupVisible(false);
	}
}
