package unnamed;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

/**
 * Posts a window-closing event for the window of the clicked button.
 */
final class WindowCloseListener2 implements ActionListener {

	/**
	 * The dialog argument is not stored. The window is found from the event source instead.
	 */
	WindowCloseListener2(final FontChooserDialog dialog) {
	}

	/**
	 * Closes the window containing the clicked button.
	 * @param ae The action event of the clicked button.
	 */
	@Override
	public final void actionPerformed(final ActionEvent ae) {
		JButton button = (JButton) ae.getSource();
		// Requires the root pane's parent to be a Window. Anything else throws ClassCastException.
		Window frame = (Window) button.getRootPane().getParent();
		EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		// Posting WINDOW_CLOSING runs the window's normal close handling later on the event
		// thread, instead of disposing it directly.
		queue.postEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
	}
}
