/*
 * Switches the unit used to show the height and redisplays the stored pixel height in that unit,
 * then lets the dialog decide whether the resolution control is enabled.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class HeightUnitListener implements ActionListener {
    private ExportSettingsDialog settings;
    
	HeightUnitListener(ExportSettingsDialog s) {
		settings = s;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		JComboBox c = (JComboBox) e.getSource();
		settings.heightUnits = (DocUnitSize) c.getSelectedItem();
		c.setPopupVisible(false);
		// The pixel value stays the same; only the way it is shown follows the new unit.
		settings.showDimension(settings.heightPixels, settings.heightUnits, settings.heightField, settings.defaultHeight);
		settings.updateResolutionEnabled();
	}
}
