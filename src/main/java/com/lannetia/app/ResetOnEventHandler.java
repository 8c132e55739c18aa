/*
 * Observer that synchronises the document, passing null, each time a notification it observes
 * arrives.
 */
package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

// package-private
final class ResetOnEventHandler implements Observer {
	ResetOnEventHandler (FLDocument document) {
		this.document = document;
	}

	@Override
	public final void onNotification (Notification n) {
		this.document.sync( null );
	}

	private FLDocument document;
}
