/*
 * Closes the window holding the clicked button by posting a WINDOW_CLOSING event to the system
 * event queue, so the window's own closing handling runs as if the user had closed it.
 */
package unnamed;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JRootPane;

final class WindowClosingListener implements ActionListener {
	WindowClosingListener(ExportSettingsDialog2 dialog) {
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		JButton button = (JButton)actionEvent.getSource();
		JRootPane rootPane = button.getRootPane();
		Container parent = rootPane.getParent();
		// Requires the root pane's parent to be a Window; any other container throws
		// ClassCastException.
		Window window = (Window)parent;
		EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		WindowEvent windowEvent = new WindowEvent(window, WindowEvent.WINDOW_CLOSING);
		queue.postEvent(windowEvent);
	}
}
