/*
 * Watches the editor window: each move dispatches a needSaveWindowPosition notification carrying
 * the editor, and the first show reads the canvas background colour once.
 */
package com.lannetia.app;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import unnamed.Notification;
import unnamed.NotificationCenter;

final class WindowPositionListener extends ComponentAdapter {
	private boolean shown = false;
	private DocumentEditor owner;

	WindowPositionListener(DocumentEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void componentShown(ComponentEvent e) {
        // only on the first time the window is shown
        if(!shown) {
            owner.getCanvas().getBackgroundColor();
            shown = true;
        }
    }

	@Override
    public final void componentMoved(ComponentEvent e) {
        // Moves can arrive many times during a single drag, and each one dispatches its own
        // notification.
        NotificationCenter.getDefault().dispatch(new Notification("needSaveWindowPosition", owner));
    }
}
