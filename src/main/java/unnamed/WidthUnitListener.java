/*
 * Switches the unit used to show the width and redisplays the stored pixel width in that unit,
 * then lets the dialog decide whether the resolution control is enabled.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class WidthUnitListener implements ActionListener {
    private ExportSettingsDialog settings;
    
	WidthUnitListener(ExportSettingsDialog s) {
		settings = s;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		JComboBox c = (JComboBox) e.getSource();
		settings.widthUnits = (DocUnitSize) c.getSelectedItem();
		c.setPopupVisible(false);
		// The pixel value stays the same; only the way it is shown follows the new unit.
		settings.showDimension(settings.widthPixels, settings.widthUnits, settings.widthField, settings.defaultWidth);
		settings.updateResolutionEnabled();
	}
}
