/*
 * Replaces all current matches of the owning dialog in one search engine call, using the dialog's
 * find text, replace text and options.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener of the Replace All button, which only a dialog with the replace bit shows. Replaces
 * every match as one edit; no matches are left to step through.
 */
final class ReplaceAllButtonListener implements ActionListener {
	private final FindReplaceDialog owner;

	ReplaceAllButtonListener(FindReplaceDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (owner.matches == null || owner.matches.isEmpty())
			return;
		owner.searchEngine.replace(owner.matches, -1, owner.findField.getText(), owner.replaceField.getText(), owner.searchOptions);
		// With matches cleared, the guard above returns at once until a new search fills them
		// again.
		owner.matches = null;
		owner.enableReplace();
	}
}
