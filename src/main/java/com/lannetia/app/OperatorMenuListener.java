/*
 * Inserts a junctor with the chosen operator on the selected edges, taking the operator from the
 * OperatorMenuItem that fired the action.
 */
package com.lannetia.app;

import com.lannetia.logicgraph.operator.OperatorMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// package-private
final class OperatorMenuListener implements ActionListener {
	OperatorMenuListener (FLDocument document) {
		this.document = document;
	}

	@Override
	public final void actionPerformed (ActionEvent event) {
		OperatorMenuItem source = (OperatorMenuItem)event.getSource();
		this.document.insertJunctorOnSelectedEdges( source.getOperator() );
	}

	private FLDocument document;
}
