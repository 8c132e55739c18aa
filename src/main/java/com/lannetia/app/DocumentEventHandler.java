/*
 * Observer that asks the document to lay itself out if needed on each notification, ignoring the
 * notification's content.
 */
package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

// package-private
final class DocumentEventHandler implements Observer {
	DocumentEventHandler (FLDocument document) {
		this.document = document;
	}

	@Override
	public final void onNotification (Notification n) {
		this.document.layoutIfNeeded();
	}

	private FLDocument document;
}
