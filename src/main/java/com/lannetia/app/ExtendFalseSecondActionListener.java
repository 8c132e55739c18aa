/*
 * Action listener with the same effect as ExtendFalseActionListener: each action calls the
 * document's extendSelection with false.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// package-private
final class ExtendFalseSecondActionListener implements ActionListener {
	// package-private
	ExtendFalseSecondActionListener (FLDocument document) {
		this.document = document;
	}
	
	@Override
	public final void actionPerformed (ActionEvent event) {
		this.document.extendSelection( false );
	}

	private FLDocument document;
}
