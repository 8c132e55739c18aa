/*
 * Relabels the entry for a retitled document window in one Window menu. The window comes from the
 * notification's extra value, and WindowMenuItem.setText keeps any mnemonic prefix.
 */
package com.lorrerel.app;

import java.awt.Component;

import javax.swing.JMenu;

import unnamed.Notification;
import unnamed.Observer;

final class WindowTitleListener implements Observer
{
	private JMenu menu;
	
	WindowTitleListener(WindowMenuManager mgr, JMenu menu) {
		this.menu = menu;
	}

	public final void onNotification(Notification n) {
		// The extra value must be a DocumentWindow; the cast fails for anything else.
		DocumentWindow window = (DocumentWindow)n.getExtra();
		String newTitle = window.getDocumentName();

		for (int i = 0; i < menu.getMenuComponentCount(); ++i) {
			Component c = menu.getMenuComponent(i);
			
			if (c instanceof WindowMenuItem) {
				WindowMenuItem menuItem = (WindowMenuItem)c;
				
				if (menuItem.isFor(window)) {
					menuItem.setText(newTitle);
					break;
				}
			}
		}
	}
}
