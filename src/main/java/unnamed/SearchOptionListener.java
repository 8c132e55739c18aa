/*
 * Keeps the dialog's searchOptions map in step with one checkbox, then notifies the dialog and
 * searches again.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * Turns a search option on or off from its checkbox and searches again; the live-search option
 * also enables Next only while it is off.
 */
final class SearchOptionListener implements ActionListener {
	private final FindReplaceDialog owner;
	private final SearchOption option;
	private final boolean liveSearch;

	SearchOptionListener(FindReplaceDialog owner, SearchOption option, boolean liveSearch) {
		this.owner = owner;
		this.option = option;
		this.liveSearch = liveSearch;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The map holds the option under its key only while its box is checked, so presence means
		// on.
		if (((AbstractButton) e.getSource()).isSelected())
			owner.searchOptions.put(option.getKey(), option);
		else
			owner.searchOptions.remove(option.getKey());
		// Only the live-search listener touches Next: enabled while its option is absent, disabled
		// while present.
		if (liveSearch)
			owner.nextButton.setEnabled(owner.searchOptions.get(option.getKey()) == null);
		owner.notifyOptionsChanged();
		owner.search();
	}
}
