/*
 * Makes the owning editor's window visible each time it is run.
 */
package com.lannetia.app;

final class ShowWindowTask implements Runnable {
	private DocumentEditor owner;

	ShowWindowTask(DocumentEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
    	owner.getWindow().setVisible(true);
    }
}
