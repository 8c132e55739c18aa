package com.lannetia.app;

final class ActivateTaskRunnable implements Runnable {
	private DocumentEditor owner;

	ActivateTaskRunnable(DocumentEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
    	// Marks the editor's tab panel as activated when this task runs.
    	owner.tabPanel.setActivated(true);
    }
}
