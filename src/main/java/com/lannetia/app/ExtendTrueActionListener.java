/*
 * Action listener that asks the document to extend its selection, passing true, whenever its
 * action fires.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// package-private
final class ExtendTrueActionListener implements ActionListener {
	// package-private
	ExtendTrueActionListener (FLDocument document) {
		this.document = document;
	}
	
	@Override
	public final void actionPerformed (ActionEvent event) {
		this.document.extendSelection( true );
	}

	private FLDocument document;
}
