/*
 * An action listener that turns on edge weights for the current selection of the document it was
 * built with. It never hides them.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// package-private
final class ShowEdgeWeightsListener implements ActionListener {
	ShowEdgeWeightsListener (FLDocument document) {
		this.document = document;
	}

	@Override
	public final void actionPerformed (ActionEvent event) {
		this.document.setSelectionEdgeWeightsVisible( true );
	}

	private FLDocument document;
}
