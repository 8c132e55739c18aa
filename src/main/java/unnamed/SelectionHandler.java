/*
 * Copies the font list's selected family into the dialog's fontName and sets a font built by
 * createFont on the preview.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Takes the selected family as the dialog's font name and shows it in the sample.
 */
final class SelectionHandler implements ListSelectionListener {
	private final FontChooserDialog dialog;

	SelectionHandler(FontChooserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void valueChanged(ListSelectionEvent e) {
		Object name = dialog.fontList.getList().getSelectedValue();
		// A cleared selection gives null and keeps the previous name.
		if (name != null) {
			dialog.fontName = (String) name;
			dialog.preview.setFont(dialog.createFont());
		}
	}
}
