/*
 * Undoable edit that swaps a graph node's value between an old and a new object, locating the node
 * by element id on each undo or redo and reporting a project-management change afterwards.
 */
package com.lannetia.app;

import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphNode;

import javax.swing.undo.AbstractUndoableEdit;

final class ElementValueEdit extends AbstractUndoableEdit {
	public ElementValueEdit (FLDocument document, ElementId element, Object oldValue, Object newValue) {
		this.document  = document;
		this.element   = element;
		this.oldValue  = oldValue;
		this.newValue  = newValue;
	}

	@Override
	public final String getPresentationName () {
		return this.getClass().getSimpleName();
	}

	@Override
	public final void undo () {
		super.undo();
		GraphNode node;
		// A node that has left the graph is skipped silently, with no value set and no
		// notification sent.
		if ((node = this.document.graph.findNode(this.element)) != null) {
			this.document.graph.setNodeValue( node, this.oldValue, null );
			this.document.notifyProjectManagementChanged( this.element );
		}
	}

	@Override
	public final void redo () {
		super.redo();
		GraphNode node;
		// Same lookup as undo; a missing node leaves the redo without effect.
		if ((node = this.document.graph.findNode(this.element)) != null) {
			this.document.graph.setNodeValue( node, this.newValue, null );
			this.document.notifyProjectManagementChanged( this.element );
		}
	}

	private ElementId element;
	private Object oldValue, newValue;
	private FLDocument document;
}
