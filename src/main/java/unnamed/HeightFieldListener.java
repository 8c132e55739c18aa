/*
 * Reparses the height field on every edit and turns it into pixels, then recomputes the width so
 * the export keeps the default aspect ratio.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

final class HeightFieldListener implements DocumentListener {
    private ExportSettingsDialog settings;
    
	HeightFieldListener(ExportSettingsDialog s) {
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
			int unscaled;
			// A parsed value of 0 becomes 1, so the height is never zero.
			if ((unscaled = settings.parseDimension(doc.getText(0, doc.getLength()), settings.heightUnits, settings.defaultHeight)) == 0) {
				unscaled = 1;
			}
			if (unscaled != settings.heightPixels) {
				settings.heightPixels = unscaled;
				// Width scales from height by the default ratio. For example, with defaults of
				// 800x600 and a new height of 300, the width is 800*300/600 = 400, and integer
				// division drops any fraction.
				settings.widthPixels = settings.defaultWidth * settings.heightPixels / settings.defaultHeight;
				// Only the width field is rewritten; changing the height field here would mutate
				// the document from inside its own listener.
				settings.showDimension(settings.widthPixels, settings.widthUnits, settings.widthField, settings.defaultWidth);
			}
		}
		catch (Exception e) {}
	}

}
