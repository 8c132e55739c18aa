/*
 * Action listener that calls the document's stepSelection with true each time its action fires.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// package-private
final class StepTrueActionListener implements ActionListener {
	// package-private
	StepTrueActionListener (FLDocument document) {
		this.document = document;
	}
	
	@Override
	public final void actionPerformed (ActionEvent event) {
		this.document.stepSelection( true );
	}

	private FLDocument document;
}
