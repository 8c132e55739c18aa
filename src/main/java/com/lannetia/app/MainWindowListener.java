/*
 * Tracks the editor window's life cycle: opening refreshes an editor that is not ready yet and
 * resets its sidebar, closing detaches the position listener and window observer, and iconify
 * events are mirrored into the editor's iconified flag.
 */
package com.lannetia.app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import unnamed.NotificationCenter;

final class MainWindowListener extends WindowAdapter {
	private DocumentEditor owner;

	MainWindowListener(DocumentEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void windowOpened(WindowEvent e) {
        if(!owner.isReady()) {
		    owner.refresh();
			owner.getSidebar().reset();
		}
    }

	@Override
    public final void windowClosed(WindowEvent e) {
		e.getWindow().removeWindowListener(this);
        // Both fields are set to null below, so a second close finds the listener gone and skips
        // the cleanup and refresh.
        if(owner.positionListener != null) {
        	owner.getWindow().removeComponentListener(owner.positionListener);
        	DocumentEditor.setPositionListener(owner, null);
            NotificationCenter.getDefault().removeObserver(owner.windowObserver, "saveWindowPosition", owner);
            DocumentEditor.setWindowObserver(owner, null);
            DocumentEditor.refreshEditor(owner);
        }
    }

	@Override
    public final void windowIconified(WindowEvent event) {
		owner.iconified = true;
	}

	@Override
    public final void windowDeiconified(WindowEvent event) {
		owner.iconified = false;
	}
}
