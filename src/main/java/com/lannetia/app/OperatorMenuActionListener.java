/*
 * Sets the junctor operator through the document, taking the operator from the OperatorMenuItem
 * that fired; any other event source fails the cast.
 */
package com.lannetia.app;

import com.lannetia.logicgraph.operator.OperatorMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// package-private
final class OperatorMenuActionListener implements ActionListener {
	OperatorMenuActionListener (FLDocument document) {
		this.document = document;
	}

	@Override
	public final void actionPerformed (ActionEvent event) {
		OperatorMenuItem source = (OperatorMenuItem)event.getSource();
		this.document.setJunctorOperator( source.getOperator() );
	}

	private FLDocument document;
}
