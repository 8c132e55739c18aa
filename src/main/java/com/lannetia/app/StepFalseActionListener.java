/*
 * Action listener that calls the document's stepSelection with false each time its action fires.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// package-private
final class StepFalseActionListener implements ActionListener {
	// package-private
	StepFalseActionListener (FLDocument document) {
		this.document = document;
	}
	
	@Override
	public final void actionPerformed (ActionEvent event) {
		this.document.stepSelection( false );
	}

	private FLDocument document;
}
