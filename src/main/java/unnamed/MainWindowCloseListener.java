/*
 * When the find/replace dialog closes, this clears the shared static instance and the stored
 * matches, stops the window-count observer listening to the application, and then clears the
 * window, so the static instance no longer refers to this dialog.
 */
package unnamed;

import com.lorrerel.app.AbstractApplication;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MainWindowCloseListener extends WindowAdapter {

	private FindReplaceDialog owner;

	MainWindowCloseListener(FindReplaceDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		FindReplaceDialog.instance = null;
		owner.matches = null;
		if (owner.optionsListener != null) {
			final SubWindow window = owner.optionsListener;
			final ConfigSource configSource = owner.searchOptions;
		}

		// windowCountListener stops listening for VisibleWindowCountChanged from the application
		// before the window is cleared.
		NotificationCenter.getDefault().removeObserver(owner.windowCountListener,
				"VisibleWindowCountChanged", AbstractApplication.getInstance());

		FindReplaceDialog.clearWindow(owner, null);
	}

}
