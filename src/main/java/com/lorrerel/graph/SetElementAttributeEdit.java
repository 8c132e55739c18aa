/*
 * Records one attribute change on a single graph element, keeping the values before and after.
 * Undo writes the old value back under the same key and redo writes the new one, directly on the
 * element. Repeated undo and redo therefore alternate between the two stored values without
 * reading the element's current state.
 */
package com.lorrerel.graph;

import javax.swing.undo.AbstractUndoableEdit;

final class SetElementAttributeEdit extends AbstractUndoableEdit {

	private GraphEditor editor;
	private GraphNode element;
	private String key;
	private Object newValue;
	private Object oldValue;

	SetElementAttributeEdit(GraphEditor theEditor, GraphNode theElement,
			String theKey, Object theNewValue, Object theOldValue) {

		editor = theEditor;
		element = theElement;
		key = theKey;
		newValue = theNewValue;
		// The old value is supplied by the caller rather than read here, so it has to be captured
		// before the element is changed.
		oldValue = theOldValue;
	}

	@Override
	public final String getPresentationName() {
		return "Set Element Attribute";
	}

	@Override
	public final void undo() {
		if (editor.verbose_debug()) {
			editor.beginUndo(this);
		}

		super.undo();
		element.setAttribute(key, oldValue);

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
		element.setAttribute(key, newValue);

		if (editor.verbose_debug()) {
			editor.endRedo(this);
		}
	}

	@Override
	public final String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append('[');
		sb.append(getClass().getSimpleName());
		sb.append(" element:");
		sb.append(element);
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
