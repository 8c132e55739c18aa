/*
 * Clears the editor's priority message on every mouse press, whatever the button or position of
 * the press.
 */
package com.lannetia.app;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MousePressAdapter extends MouseAdapter {
	private DocumentEditor owner;

	MousePressAdapter(DocumentEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
    	owner.clearPriorityMessage();
    }
}
