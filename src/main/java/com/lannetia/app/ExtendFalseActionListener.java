/*
 * Action listener that asks the document to extend its selection, passing false, whenever its
 * action fires.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// package-private
final class ExtendFalseActionListener implements ActionListener {
	// package-private
	ExtendFalseActionListener (FLDocument document) {
		this.document = document;
	}
	
	@Override
	public final void actionPerformed (ActionEvent event) {
		this.document.extendSelection( false );
	}

	private FLDocument document;
}
