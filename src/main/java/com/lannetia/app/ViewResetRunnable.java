/*
 * A runnable that resets the given editor's canvas when it runs; it holds no other state.
 */
package com.lannetia.app;

/**
 * Resets the editor's canvas once the window and its sidebar are built.
 */
final class ViewResetRunnable implements Runnable {
	private final DocumentEditor editor;

	ViewResetRunnable(DocumentEditor editor) {
		this.editor = editor;
	}

	@Override
	public void run() {
		editor.resetCanvas();
	}
}
