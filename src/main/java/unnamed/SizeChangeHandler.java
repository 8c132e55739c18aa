/*
 * Parses the size combo's item as an int and, when it is above zero, stores it as fontSize and
 * refreshes the preview font.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Takes the chosen or typed size; text that is no positive whole number is ignored.
 */
final class SizeChangeHandler implements ActionListener {
	private final FontChooserDialog dialog;

	SizeChangeHandler(FontChooserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			// A null item becomes the text null and fails to parse; " 12 " trims to 12.
			int size = Integer.parseInt(String.valueOf(dialog.sizeCombo.getSelectedItem()).trim());
			if (size > 0) {
				dialog.fontSize = size;
				dialog.preview.setFont(dialog.createFont());
			}
		} catch (NumberFormatException ex) {
		}
	}
}
