/*
 * Action listener that hides the annotations of the document's selected edges; it always passes
 * false, so it never shows them.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// package-private
final class HideEdgeAnnotationsListener implements ActionListener {
	HideEdgeAnnotationsListener (FLDocument document) {
		this.document = document;
	}

	@Override
	public final void actionPerformed (ActionEvent event) {
		this.document.setSelectionEdgeAnnotationsVisible( false );
	}

	private FLDocument document;
}
