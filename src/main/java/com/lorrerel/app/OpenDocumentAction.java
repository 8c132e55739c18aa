/*
 * Menu action that hands a DocumentInfo to the application to open a document of that kind.
 */
package com.lorrerel.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ResourceHelper;
import com.lorrerel.ui.ActionResource;
import com.lorrerel.ui.DocumentInfo;
import com.lorrerel.ui.UnimplementedAction;

public final class OpenDocumentAction extends UnimplementedAction {
	private final DocumentInfo documentInfo;

	public OpenDocumentAction(DocumentInfo document, ResourceHelper resources) {
		// When the document has an open command, the label uses the typed resource with that
		// command as its argument. Otherwise it uses the generic open label.
		super(
				document.getOpenCommand() == null ? new ActionResource(
						"app.menu.open.document", resources)
						: new ActionResource("app.menu.open.typed.document",
								resources, document.getOpenCommand()));
		this.documentInfo = document;
	}

	/**
	 * Generic open item whose DocumentInfo is built from the same resource key as its label.
	 */
	OpenDocumentAction() {
		super("app.menu.open.document", AbstractApplication.resources);
		documentInfo = new DocumentInfo("app.menu.open.document",
				AbstractApplication.resources);
	}

	public final void actionPerformed(ActionEvent event) {
		AbstractApplication.getInstance().openDocument(documentInfo);
	}
}
