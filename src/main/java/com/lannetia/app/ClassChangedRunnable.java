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
	 * payload. The graph is laid out anew first, so the canvas and the chart show the class's new
	 * colour, name, shape and symbol.
	 */
	@Override
	public final void run () {
		this.document.requestLayoutKeepSelection( true );
		Notification notification;
		notification = new Notification( "CLASS_CHANGED", this.document, value );
		NotificationCenter.getDefault().dispatch( notification );
	}

	private FLDocument document;
	private Object value;
}
