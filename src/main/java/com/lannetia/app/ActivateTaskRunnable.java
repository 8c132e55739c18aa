package com.lannetia.app;

final class ActivateTaskRunnable implements Runnable {
	private DocumentEditor owner;

	ActivateTaskRunnable(DocumentEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
    	// Activates the editor once its construction has finished: the canvas takes the focus and
    	// the edit actions follow it.
    	owner.requestCanvasFocus(true);
    }
}
