/*
 * Switches the unit used for the resolution and rewrites the resolution field in that unit. The
 * stored resolution value stays the same.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class ResolutionUnitListener implements ActionListener {
    private ExportSettingsDialog settings;

	ResolutionUnitListener(ExportSettingsDialog s) {
		settings = s;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		JComboBox c = (JComboBox) e.getSource();
		settings.resolutionUnits = (ResolutionUnits) c.getSelectedItem();
		c.setPopupVisible(false);
		ExportSettingsDialog.showResolution(settings.resolution, settings.resolutionUnits, settings.resolutionField);
	}
}
