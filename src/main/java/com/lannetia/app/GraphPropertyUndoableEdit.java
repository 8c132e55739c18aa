/*
 * The constructor writes the new value to the graph under key at once, so the edit is live when
 * created; undo and redo write the stored old or new value.
 */
package com.lannetia.app;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Sets one property of the document's graph, such as the project start date, as the edit is made;
 * undo puts the old value back.
 */
final class GraphPropertyUndoableEdit extends AbstractUndoableEdit {
	private final FLDocument document;
	private final Object oldValue;
	private final Object newValue;
	private final String key;
	private final String titleKey;
	private final boolean significant;

	GraphPropertyUndoableEdit(FLDocument document, Object oldValue, Object newValue, String key, String titleKey,
			boolean significant) {
		this.document = document;
		// The old value comes from the caller, not from the graph, so it must be the graph's value
		// before this edit.
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.key = key;
		this.titleKey = titleKey;
		this.significant = significant;
		document.graph.setProperty(key, newValue, null);
	}

	@Override
	public final String getPresentationName() {
		return this.document.bndl.getString(this.titleKey);
	}

	@Override
	public final boolean isSignificant() {
		return this.significant;
	}

	@Override
	public final void undo() {
		super.undo();
		this.document.graph.setProperty(this.key, this.oldValue, null);
	}

	@Override
	public final void redo() {
		super.redo();
		this.document.graph.setProperty(this.key, this.newValue, null);
	}
}
