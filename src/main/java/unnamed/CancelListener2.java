/*
 * Closes the window that holds the pressed button by posting a window-closing event to the system
 * event queue, and leaves the dialog's export options as they are.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

final class CancelListener2 implements ActionListener {
    CancelListener2(OpmlExportDialog dialog) {
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The button's root pane parent is treated as the dialog window; the close itself happens
		// later on the event thread, through the window's default close operation.
		Window window = (Window) ((JButton)e.getSource()).getRootPane().getParent();
		EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		queue.postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
	}
}
