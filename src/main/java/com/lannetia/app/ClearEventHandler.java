/*
 * Observer that clears the document, passing null, whenever any notification it is registered for
 * arrives.
 */
package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

// package-private
final class ClearEventHandler implements Observer {
	ClearEventHandler (FLDocument document) {
		this.document = document;
	}

	@Override
	public final void onNotification (Notification n) {
		this.document.clear( null );
	}

	private FLDocument document;
}
