/*
 * Keeps the dialog's unicode flag in step with its combo box: YES sets it true and NO sets it
 * false.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class UnicodeListener implements ActionListener {
    private OpmlExportDialog dialog;
    
	UnicodeListener(OpmlExportDialog d) {
		dialog = d;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		JComboBox d = (JComboBox) e.getSource();
		dialog.unicode = (d.getSelectedItem() == Unicode.YES);
		d.setPopupVisible(false);
	}
}
