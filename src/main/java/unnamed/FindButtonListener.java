/*
 * Runs a full search when the Find button is pressed. It fetches the front document's searchable,
 * resets the dialog's matches and current index, and then either clears the highlight (empty text)
 * or finds and highlights every match. A bad regular expression turns the find field's background
 * to the error colour instead.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.PatternSyntaxException;

import com.lorrerel.app.AbstractApplication;

/**
 * Finds every match of the find text in the front document and highlights them all; empty text
 * finds nothing and clears the highlight.
 */
final class FindButtonListener implements ActionListener {
	private final FindReplaceDialog owner;

	FindButtonListener(FindReplaceDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Each press first resets the dialog's shared search state: a fresh searchable, no
		// matches, no current match, and the replace controls updated for that empty state.
		owner.searchEngine = AbstractApplication.getInstance().getSearchable(true);
		owner.matches = null;
		owner.matchIndex = -1;
		owner.enableReplace();
		// With no searchable front document, the press stops after the reset.
		if (owner.searchEngine == null)
			return;
		String find = owner.findField.getText();
		if (find.length() == 0) {
			owner.searchEngine.clear();
			return;
		}
		try {
			owner.matches = owner.searchEngine.find(find, owner.searchOptions);
			owner.findField.setBackground(Color.white);
			// -1 is passed as the current match, the same value matchIndex was reset to.
			owner.searchEngine.highlight(owner.matches, -1, owner.searchOptions);
			// Called again now that matches is set, so the replace controls can follow the found
			// matches.
			owner.enableReplace();
		} catch (PatternSyntaxException ex) {
			// An invalid pattern leaves matches null and marks the field with the dialog's error
			// background.
			owner.findField.setBackground(FindReplaceDialog.ERROR_BACKGROUND);
		}
	}
}
