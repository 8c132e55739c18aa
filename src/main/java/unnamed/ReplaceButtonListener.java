/*
 * Replaces one match through the dialog's search engine, removes it from the shared matches
 * vector, moves matchIndex back, then lets the Next listener advance.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener of the Replace button, which only a dialog with the replace bit shows. Replaces the
 * current match (the first when all are highlighted), drops it from the matches and steps to the
 * next one.
 */
final class ReplaceButtonListener implements ActionListener {
	private final FindReplaceDialog owner;

	ReplaceButtonListener(FindReplaceDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (owner.matches == null || owner.matches.isEmpty())
			return;
		// A matchIndex of -1 means all matches are highlighted, so the first one, index 0, is
		// taken.
		int index = Math.max(owner.matchIndex, 0);
		owner.searchEngine.replace(owner.matches, index, owner.findField.getText(), owner.replaceField.getText(), owner.searchOptions);
		owner.matches.removeElementAt(index);
		// E.g. replacing match 2 leaves matchIndex at 1, one before the match that slid into slot
		// 2.
		owner.matchIndex = index - 1;
		owner.enableReplace();
		new NextButtonListener(owner).actionPerformed(e);
	}
}
