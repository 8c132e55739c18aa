/*
 * Brings the document window of its menu item to the front when the item is chosen.
 */
package com.lorrerel.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WindowMenuItemListener implements ActionListener
{
	private WindowMenuItem menuItem;

	WindowMenuItemListener(WindowMenuItem menuItem, WindowMenuManager mgr) {
		this.menuItem = menuItem;
	}

	public final void actionPerformed(ActionEvent e) {
		menuItem.window.bringToFront();
	}
}
