/*
 * Makes a progress bar that shows running progress with no value and starts hidden.
 */
package com.lorrerel.ui;

import javax.swing.JProgressBar;

/**
 * The status bar's busy indicator: a running bar, hidden until the document shows it while it
 * works. The editor makes it with style 1, the only style there is.
 */
public class StatusIndicator extends JProgressBar {
	public StatusIndicator(int style) {
		setIndeterminate(true);
		// Hidden at first, so nothing shows until a caller makes it visible.
		setVisible(false);
	}
}
