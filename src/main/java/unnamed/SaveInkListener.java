/*
 * Copies the save-ink checkbox state into the settings dialog each time the checkbox is toggled.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class SaveInkListener implements ActionListener {
    private ExportSettingsDialog settings;
    
	SaveInkListener(ExportSettingsDialog s) {
		settings = s;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		JCheckBox b = (JCheckBox) e.getSource();
		settings.saveInk = b.isSelected();
	}
}
