/*
 * Selects all of the find field's text each time it gains focus, so the next keystroke replaces
 * the old search instead of adding to it.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Selects the find text when the field gains focus, so typing replaces it.
 */
final class FindFieldFocusListener extends FocusAdapter {
	private final FindReplaceDialog owner;

	FindFieldFocusListener(FindReplaceDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void focusGained(FocusEvent e) {
		owner.findField.selectAll();
	}
}
