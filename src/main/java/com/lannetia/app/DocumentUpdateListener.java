/*
 * Observer that drops the document's cached edge menu on each notification, so the document must
 * build that menu again.
 */
package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

// package-private
final class DocumentUpdateListener implements Observer {
	DocumentUpdateListener (FLDocument document) {
		this.document = document;
	}

	/**
	 * The entity classes changed: the edge menu, which lists them, is built anew when next shown.
	 */
	@Override
	public final void onNotification (Notification n) {
		this.document.edgeMenu = null;
	}

	private FLDocument document;
}
