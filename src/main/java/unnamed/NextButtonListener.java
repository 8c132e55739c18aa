/*
 * Advances the dialog's match index cyclically and highlights the match at that index.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Steps to the next match, wrapping to the first, and finds first when no search has run yet.
 */
final class NextButtonListener implements ActionListener {
	private final FindReplaceDialog owner;

	NextButtonListener(FindReplaceDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The step below still runs after Find, so the index moves one past where Find left it.
		if (owner.matches == null)
			new FindButtonListener(owner).actionPerformed(e);
		// Find may leave no matches; returning here also avoids a modulo by zero.
		if (owner.matches == null || owner.matches.isEmpty())
			return;
		// With 3 matches, index 2 wraps to 0.
		owner.matchIndex = (owner.matchIndex + 1) % owner.matches.size();
		owner.searchEngine.highlight(owner.matches, owner.matchIndex, owner.searchOptions);
	}
}
