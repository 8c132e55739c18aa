/*
 * Only a visible sidebar is toggled, since toggleSidebar flips it; running this twice still leaves
 * it hidden.
 */
package com.lannetia.app;

/**
 * Hides the sidebar of a window whose document saved it hidden, once the window is built.
 */
final class HideSidebarRunnable implements Runnable {
	private final DocumentEditor editor;

	HideSidebarRunnable(DocumentEditor editor) {
		this.editor = editor;
	}

	@Override
	public void run() {
		if (editor.isSidebarVisible()) {
			editor.toggleSidebar();
		}
	}
}
