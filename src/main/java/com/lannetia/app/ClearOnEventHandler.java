/*
 * Observer that calls the document's clearOnEvent with a null argument for every notification it
 * receives, whatever the notification holds.
 */
package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

// package-private
final class ClearOnEventHandler implements Observer {
	ClearOnEventHandler (FLDocument document) {
		this.document = document;
	}

	@Override
	public final void onNotification (Notification n) {
		this.document.clearOnEvent( null );
	}

	private FLDocument document;
}
