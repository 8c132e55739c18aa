/*
 * Delegates to the owning editor's openDocumentDialog each time it is performed, unlike the
 * new-document action, which goes through the application.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionResource;
import com.lorrerel.ui.UnimplementedAction;

import java.awt.event.ActionEvent;

final class OpenDocumentAction extends UnimplementedAction {
	private DocumentEditor owner;

	OpenDocumentAction(DocumentEditor owner, ActionResource res) {
		super(res);
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
        owner.openDocumentDialog();
	}
}
