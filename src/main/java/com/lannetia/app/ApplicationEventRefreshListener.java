/*
 * Observes notifications and, for every one received regardless of its name or content, hands the
 * owning editor to DocumentEditor.refreshEditor.
 */
package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

final class ApplicationEventRefreshListener implements Observer {
	private DocumentEditor owner;

	ApplicationEventRefreshListener(DocumentEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void onNotification(Notification notification) {
        DocumentEditor.refreshEditor(owner);
    }

}
