package com.lannetia.app;

final class ActivateTaskRunnable implements Runnable {
	private DocumentEditor owner;

	ActivateTaskRunnable(DocumentEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
    	// Marks the editor as ready once its construction has finished.
    	DocumentEditor.setReady(true);
    }
}
