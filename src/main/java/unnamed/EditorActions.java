/*
 * Sets the static accepted flag before disposing the dialog, so a caller that reads
 * FontChooserDialog.accepted afterwards sees that OK was pressed; the flag is shared by every
 * chooser.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK of the font chooser: accepts the chosen font and closes the dialog.
 */
final class EditorActions implements ActionListener {
	private final FontChooserDialog dialog;

	EditorActions(FontChooserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		FontChooserDialog.accepted = true;
		dialog.dispose();
	}
}
