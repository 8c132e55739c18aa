/*
 * When run, dispatches a PROJECT_MANAGEMENT_CHANGED notification with the document as sender
 * through the default notification center.
 */
package com.lannetia.app;

import unnamed.Notification;
import unnamed.NotificationCenter;

// package-private
final class ProjectManagementRunnable implements Runnable {
	ProjectManagementRunnable (FLDocument document) {
		this.document = document;
	}
	
	@Override
	public final void run () {
		NotificationCenter.getDefault().dispatch( new Notification( "PROJECT_MANAGEMENT_CHANGED", this.document ) );
	}

	private FLDocument document;
}
