package com.lorrerel.ui;

import javax.swing.JLabel;

/**
 * The status bar's right-hand indicator, a label with the given horizontal alignment.
 */
public class StatusIndicator extends JLabel {
	public StatusIndicator(int alignment) {
		super("", alignment);
	}
}
