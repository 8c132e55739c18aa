/*
 * Closes the window that holds the clicked button by posting a WINDOW_CLOSING event to the system
 * queue. The window's own close handling then runs just as it does for the title-bar close button.
 * The button must sit in a window's root pane.
 */
package com.lorrerel.app;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

final class WindowCloser implements ActionListener
{
	WindowCloser(CreditsDialog dialog) {
	}

	public final void actionPerformed(ActionEvent e) {
		JButton button = (JButton)e.getSource();
		Container container = button.getRootPane();
		Window window = (Window)container.getParent();
		EventQueue q = Toolkit.getDefaultToolkit().getSystemEventQueue();
		q.postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
	}
}
