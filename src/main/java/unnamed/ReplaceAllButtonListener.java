package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener of the Replace All button, which only a dialog with the replace bit shows. The documents
 * offer no replacement through Searchable, so it has nothing to run.
 */
final class ReplaceAllButtonListener implements ActionListener {
	private final FindReplaceDialog owner;

	ReplaceAllButtonListener(FindReplaceDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
	}
}
