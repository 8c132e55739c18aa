/*
 * An action listener that turns on edge annotations for the current selection of the document it
 * was built with. It never hides them.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// package-private
final class ShowEdgeAnnotationsListener implements ActionListener {
	ShowEdgeAnnotationsListener (FLDocument document) {
		this.document = document;
	}

	@Override
	public final void actionPerformed (ActionEvent event) {
		this.document.setSelectionEdgeAnnotationsVisible( true );
	}

	private FLDocument document;
}
