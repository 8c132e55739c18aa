package com.lannetia.app;

import unnamed.Notification;
import unnamed.NotificationCenter;

// package-private
final class ClassChangedRunnable implements Runnable {
	ClassChangedRunnable (FLDocument document, Object o) {
		this.document = document;
		this.value = o;
	}
	
	/**
	 * Dispatches at run time, not at construction. The document is the sender and the value is the
	 * payload.
	 */
	@Override
	public final void run () {
		Notification notification;
		notification = new Notification( "CLASS_CHANGED", this.document, value );
		NotificationCenter.getDefault().dispatch( notification );
	}

	private FLDocument document;
	private Object value;
}
