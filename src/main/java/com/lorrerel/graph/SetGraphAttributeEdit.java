/*
 * Records a change to one graph-wide attribute held in the editor's attribute store. Undo stores
 * the old value under the key and redo stores the new one. Both values are fixed at construction,
 * so the edit replays those exact values whatever the attribute holds at the time.
 */
package com.lorrerel.graph;

import javax.swing.undo.AbstractUndoableEdit;

final class SetGraphAttributeEdit extends AbstractUndoableEdit {

	private GraphEditor editor;
	private String key;
	private Object newValue;
	private Object oldValue;

	SetGraphAttributeEdit(GraphEditor theEditor, String theKey, Object theNewValue,
			Object theOldValue) {

		editor = theEditor;
		key = theKey;
		newValue = theNewValue;
		oldValue = theOldValue;
	}

	@Override
	public final String getPresentationName() {
		return "Set Graph Attribute";
	}

	@Override
	public final void undo() {
		if (editor.verbose_debug()) {
			editor.beginUndo(this);
		}

		// super.undo() runs first so an edit that cannot be undone throws CannotUndoException
		// before the store changes.
		super.undo();
		editor.attributes.setAttribute(key, oldValue);

		if (editor.verbose_debug()) {
			editor.endUndo(this);
		}
	}

	@Override
	public final void redo() {
		if (editor.verbose_debug()) {
			editor.beginRedo(this);
		}

		super.redo();
		editor.attributes.setAttribute(key, newValue);

		if (editor.verbose_debug()) {
			editor.endRedo(this);
		}
	}

	@Override
	public final String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append('[');
		sb.append(getClass().getSimpleName());
		sb.append(" key:");
		sb.append(key);
		sb.append(" newValue:");
		sb.append(newValue);
		sb.append(" oldValue:");
		sb.append(oldValue);
		sb.append(']');
		return sb.toString();
	}
}
