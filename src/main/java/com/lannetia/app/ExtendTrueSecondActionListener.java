/*
 * Action listener with the same effect as ExtendTrueActionListener: each action calls the
 * document's extendSelection with true.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// package-private
final class ExtendTrueSecondActionListener implements ActionListener {
	// package-private
	ExtendTrueSecondActionListener (FLDocument document) {
		this.document = document;
	}
	
	@Override
	public final void actionPerformed (ActionEvent event) {
		this.document.extendSelection( true );
	}

	private FLDocument document;
}
