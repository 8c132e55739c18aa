/*
 * Stores the old and new hoisted group keys; the constructor changes nothing, so the hoist must
 * already be applied when the edit is recorded.
 */
package com.lannetia.app;

import javax.swing.undo.AbstractUndoableEdit;

import com.lorrerel.graph.ElementId;

/**
 * A change of the hoisted group, the group whose inside the diagram shows; null shows the whole
 * diagram. The document hoists the new group itself; undo and redo switch between the two.
 */
final class HoistUndoableEdit extends AbstractUndoableEdit {
	private final FLDocument document;
	private final ElementId oldKey;
	private final ElementId newKey;

	HoistUndoableEdit(FLDocument document, ElementId oldKey, ElementId newKey) {
		this.document = document;
		this.oldKey = oldKey;
		this.newKey = newKey;
	}

	@Override
	public final void undo() {
		super.undo();
		// A null old key returns the document to the whole diagram.
		this.document.setHoistKey(this.oldKey);
	}

	@Override
	public final void redo() {
		super.redo();
		this.document.setHoistKey(this.newKey);
	}
}
