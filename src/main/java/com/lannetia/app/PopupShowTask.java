/*
 * Makes a prepared popup menu visible when run; the opener passed in is not kept.
 */
package com.lannetia.app;

import javax.swing.JPopupMenu;

final class PopupShowTask implements Runnable {
	private JPopupMenu menu;

	PopupShowTask(PopupMenuOpener opener, JPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void run() {
		menu.setVisible(true);
    }
}
