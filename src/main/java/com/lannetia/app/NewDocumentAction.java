/*
 * Asks the application instance, not the owning editor, to create a new document each time the
 * action is performed.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionResource;
import com.lorrerel.ui.UnimplementedAction;

import java.awt.event.ActionEvent;

final class NewDocumentAction extends UnimplementedAction {
	private DocumentEditor owner;

	NewDocumentAction(DocumentEditor owner, ActionResource res) {
		super(res);
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
        FLApplication.getInstance().newDocument();
	}
}
