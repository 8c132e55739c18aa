/*
 * Reparses the width field on every edit and turns it into pixels, then recomputes the height so
 * the export keeps the default aspect ratio.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

final class WidthFieldListener implements DocumentListener {
    private ExportSettingsDialog settings;
    
	WidthFieldListener(ExportSettingsDialog s) {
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
			// A parsed value of 0 becomes 1, so the width is never zero.
			if ((unscaled = settings.parseDimension(doc.getText(0, doc.getLength()), settings.widthUnits, settings.defaultWidth)) == 0) {
				unscaled = 1;
			}
			if (unscaled != settings.widthPixels) {
				settings.widthPixels = unscaled;
				// Height scales from width by the default ratio. For example, with defaults of
				// 800x600 and a new width of 400, the height is 600*400/800 = 300, and integer
				// division drops any fraction.
				settings.heightPixels = settings.defaultHeight * settings.widthPixels / settings.defaultWidth;
                // Only the height field is rewritten; changing the width field here would mutate
                // the document from inside its own listener.
                settings.showDimension(settings.heightPixels, settings.heightUnits, settings.heightField, settings.defaultHeight);
			}
		}
		catch (Exception e) {}
	}

}
