/*
 * Action listener with the same effect as StepTrueActionListener: each action calls stepSelection
 * with true.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// package-private
final class StepTrueSecondActionListener implements ActionListener {
	// package-private
	StepTrueSecondActionListener (FLDocument document) {
		this.document = document;
	}
	
	@Override
	public final void actionPerformed (ActionEvent event) {
		this.document.stepSelection( true );
	}

	private FLDocument document;
}
