/*
 * Action listener that hoists the document's first group each time its action fires, ignoring the
 * event.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RunActionListener implements ActionListener {
	RunActionListener (FLDocument document) {
		this.document = document;
	}

	@Override
	public final void actionPerformed (ActionEvent e) {
		this.document.hoistFirstGroup();
	}

	private FLDocument document;
}
