/*
 * Keeps the dialog's matches in step with the find text: any insert, removal or attribute change
 * drops the current matches and index and asks the dialog to search again.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Each edit of the find text drops the old matches and searches again (search runs only with live
 * search on).
 */
final class FindFieldDocumentListener implements DocumentListener {
	private final FindReplaceDialog owner;

	FindFieldDocumentListener(FindReplaceDialog owner) {
		this.owner = owner;
	}

	public final void insertUpdate(DocumentEvent e) {
		// Inserts and removals take the same path as changedUpdate.
		changedUpdate(e);
	}

	public final void removeUpdate(DocumentEvent e) {
		changedUpdate(e);
	}

	public final void changedUpdate(DocumentEvent e) {
		owner.matches = null;
		owner.matchIndex = -1;
		owner.search();
	}
}
