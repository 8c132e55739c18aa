/*
 * Routes a button's action into the dialog's normal closing path.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

/**
 * Closes the find dialog as its window's close box does.
 */
final class CloseButtonListener implements ActionListener {
	private final FindReplaceDialog owner;

	CloseButtonListener(FindReplaceDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// dispatchEvent runs the dialog's window listeners and close operation, as a close request
		// from the window would.
		owner.dispatchEvent(new WindowEvent(owner, WindowEvent.WINDOW_CLOSING));
	}
}
