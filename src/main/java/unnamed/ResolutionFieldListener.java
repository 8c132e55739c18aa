/*
 * Reparses the resolution field on every edit. When the value changes, it redisplays the width and
 * height fields from their unchanged pixel counts under the new resolution.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

final class ResolutionFieldListener implements DocumentListener {
    private ExportSettingsDialog settings;
    
	ResolutionFieldListener(ExportSettingsDialog s) {
		settings = s;
	}
	
	@Override
	public final void insertUpdate(DocumentEvent e) {
		Document doc = e.getDocument();
		updateFromDocument(doc);
	}
	
	@Override
	public final void removeUpdate(DocumentEvent e) {
		Document doc = e.getDocument();
		updateFromDocument(doc);
	}
	
	@Override
	public final void changedUpdate(DocumentEvent e) {
		Document doc = e.getDocument();
		updateFromDocument(doc);
	}
	
	private void updateFromDocument(Document doc) {
		try {
			int newResolution = 0;
			// A parsed value of 0 falls back to 72.
			if ((newResolution = ExportSettingsDialog.parseResolution(doc.getText(0, doc.getLength()), settings.resolutionUnits)) == 0) {
				newResolution = 72;
			}
			if (newResolution != settings.resolution) {
				settings.resolution = newResolution;
				// Pixel counts stay fixed; only their shown values are recomputed.
				settings.showDimension(settings.widthPixels, settings.widthUnits, settings.widthField, settings.defaultWidth);
				settings.showDimension(settings.heightPixels, settings.heightUnits, settings.heightField, settings.defaultHeight);
			}
		}
		catch (Exception e) {}
	}

}
