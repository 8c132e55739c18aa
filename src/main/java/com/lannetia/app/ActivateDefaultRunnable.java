/*
 * Activates the editor's default tool when run, reaching the editor through the document's
 * controller.
 */
package com.lannetia.app;

// package-private
final class ActivateDefaultRunnable implements Runnable {
	ActivateDefaultRunnable (FLDocument document) {
		this.document = document;
	}

	@Override
	public final void run () {
		FLDocumentController controller;
		DocumentEditor editor;
		// Does nothing if the document has no controller yet or the controller has no editor.
		if ((controller = (FLDocumentController)this.document.getController()) != null && (editor = (DocumentEditor)controller.getEditor()) != null)
			editor.getDefaultTool().setActive( true );
	}

	private FLDocument document;
}
