/*
 * Undoable record of one date change on a graph node, kept by element id so undo and redo find the
 * node afresh in the document's graph. Two flags pick which of four dates it sets: reversed
 * selects the actual dates over the planned ones, inverted selects finish over start.
 */
package com.lannetia.app;

import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphNode;
import com.lannetia.app.project.FLDate;

import javax.swing.undo.AbstractUndoableEdit;

final class ElementDateEdit extends AbstractUndoableEdit {
	public ElementDateEdit (FLDocument document, ElementId element, FLDate fromDate, FLDate toDate, boolean reversed, boolean inverted) {
		this.document = document;
		this.element  = element;
		this.fromDate = fromDate;
		this.toDate   = toDate;
		this.reversed = reversed;
		this.inverted = inverted;
	}

	@Override
	public final String getPresentationName () {
		return this.getClass().getSimpleName();
	}

	@Override
	public final void undo () {
		super.undo();
		GraphNode node;
		// If the element is no longer in the graph, nothing is set and no notification is sent;
		// the base class still marks the edit as undone.
		if ((node = this.document.graph.findNode(this.element)) != null) {
			if (this.reversed) {
				if (this.inverted)
					this.document.graph.setActualFinishDate( node, this.fromDate, null );
				else
					this.document.graph.setActualStartDate( node, this.fromDate, null );
			} else {
				if (this.inverted)
					this.document.graph.setFinishDate( node, this.fromDate, null );
				else
					this.document.graph.setStartDate( node, this.fromDate, null );
			}
			this.document.notifyProjectManagementChanged( this.element );
		}
	}

	@Override
	public final void redo () {
		super.redo();
		GraphNode node;
		// Mirror of undo, writing toDate into the same date slot that undo wrote fromDate into.
		if ((node = this.document.graph.findNode(this.element)) != null) {
			if (this.reversed) {
				if (this.inverted)
					this.document.graph.setActualFinishDate( node, this.toDate, null );
				else
					this.document.graph.setActualStartDate( node, this.toDate, null );
			} else {
				if (this.inverted)
					this.document.graph.setFinishDate( node, this.toDate, null );
				else
					this.document.graph.setStartDate( node, this.toDate, null );
			}
			this.document.notifyProjectManagementChanged( this.element );
		}
	}

	private ElementId element;
	private FLDate fromDate, toDate;
	private boolean reversed, inverted;
	private FLDocument document;
}
