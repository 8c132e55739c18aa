/*
 * Opens the application's settings dialog whenever an action fires, passing the owning editor's
 * view name, which is read at click time rather than when the listener is built.
 */
package com.lannetia.app;

import com.lorrerel.app.AbstractApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwardListener implements ActionListener {
	private DocumentEditor owner;

	ActionForwardListener(DocumentEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
        FLApplication app = ((FLApplication)AbstractApplication.getApplication());
        app.showSettingsDialog(owner.getViewName());
	}
}
