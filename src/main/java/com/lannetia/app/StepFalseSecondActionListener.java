/*
 * Action listener with the same effect as StepFalseActionListener: each action calls stepSelection
 * with false.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// package-private
final class StepFalseSecondActionListener implements ActionListener {
	// package-private
	StepFalseSecondActionListener (FLDocument document) {
		this.document = document;
	}
	
	@Override
	public final void actionPerformed (ActionEvent event) {
		this.document.stepSelection( false );
	}

	private FLDocument document;
}
