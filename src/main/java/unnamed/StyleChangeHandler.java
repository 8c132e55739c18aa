/*
 * Listens to the dialog's style list. On each selection it stores the matching Font style bits in
 * the dialog and gives the preview a newly created font.
 */
package unnamed;

import java.awt.Font;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Turns the style row (plain, bold, italic, bold italic) into the Font style bits.
 */
final class StyleChangeHandler implements ListSelectionListener {
	private final FontChooserDialog dialog;

	StyleChangeHandler(FontChooserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void valueChanged(ListSelectionEvent e) {
		int index = dialog.styleList.getSelectedIndex();
		// getSelectedIndex is -1 while nothing is selected, and the style then stays as it was.
		if (index >= 0) {
			// Bit 0 of the row chooses bold and bit 1 chooses italic. Row 3 gives BOLD | ITALIC,
			// row 2 gives ITALIC alone, and row 0 gives 0, which is plain.
			dialog.fontStyle = ((index & 1) != 0 ? Font.BOLD : 0) | ((index & 2) != 0 ? Font.ITALIC : 0);
			dialog.preview.setFont(dialog.createFont());
		}
	}
}
