/*
 * Same effect as ItemSelectActionListener: reads the value of the ValueMenuItem that fired and
 * applies it as the selection's edge weight.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// package-private
final class ItemSelectSecondActionListener implements ActionListener {
	ItemSelectSecondActionListener (FLDocument document) {
		this.document = document;
	}

	@Override
	public final void actionPerformed (ActionEvent event) {
		ValueMenuItem source = (ValueMenuItem)event.getSource();
		this.document.setSelectionEdgeWeight( source.getValue() );
	}

	private FLDocument document;
}
