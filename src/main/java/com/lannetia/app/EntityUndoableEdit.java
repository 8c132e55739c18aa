/*
 * Undo entry that swaps an element's note text between the stored old and new values. It writes
 * through the document's graph and then tells observers that the note changed.
 */
package com.lannetia.app;

import javax.swing.undo.AbstractUndoableEdit;

import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphNode;

/**
 * A change of the note text of one element. The document sets the new text itself; undo and redo
 * put back the old or the new one and tell the note's views.
 */
final class EntityUndoableEdit extends AbstractUndoableEdit {
	private final FLDocument document;
	private final ElementId element;
	private final String oldText;
	private final String newText;

	EntityUndoableEdit(FLDocument document, ElementId element, String oldText, String newText) {
		this.document = document;
		this.element = element;
		this.oldText = oldText;
		this.newText = newText;
	}

	@Override
	public final void undo() {
		// super.undo checks that the edit can be undone and flips its state before the text is
		// touched.
		super.undo();
		setText(this.oldText);
	}

	@Override
	public final void redo() {
		super.redo();
		setText(this.newText);
	}

	private void setText(String text) {
		GraphNode node = this.document.graph.findNode(this.element);
		// If the element is no longer in the graph, nothing is written and no notice is sent.
		if (node != null) {
			this.document.graph.setNoteText(node, text, null);
			this.document.fireNoteChanged(this.element);
		}
	}
}
