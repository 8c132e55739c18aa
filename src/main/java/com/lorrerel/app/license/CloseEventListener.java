/*
 * Closes the window holding the clicked button by posting a WINDOW_CLOSING event, so the click
 * takes the same path as the title-bar close button, including window listeners and the default
 * close operation.
 */
package com.lorrerel.app.license;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

final class CloseEventListener implements ActionListener {
	CloseEventListener(LicenseDialog licenseDialog) {
	}

	public final void actionPerformed(ActionEvent e) {
		JButton button = (JButton) e.getSource();
		Window window = (Window) button.getRootPane().getParent();
		EventQueue eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		eventQueue.postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
	}
}
