/*
 * Sets the edge weight of the selection to the value carried by the menu item that fired; the
 * event source must be a ValueMenuItem.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// package-private
final class ItemSelectActionListener implements ActionListener {
	ItemSelectActionListener (FLDocument document) {
		this.document = document;
	}

	@Override
	public final void actionPerformed (ActionEvent event) {
		ValueMenuItem source = (ValueMenuItem)event.getSource();
		this.document.setSelectionEdgeWeight( source.getValue() );
	}

	private FLDocument document;
}
