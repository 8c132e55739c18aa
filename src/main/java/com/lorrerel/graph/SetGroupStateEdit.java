/*
 * Records collapsing or expanding a group vertex by keeping its collapsed flag before and after.
 * Undo and redo only assign that flag, and no editor list is updated by this edit.
 */
package com.lorrerel.graph;

import javax.swing.undo.AbstractUndoableEdit;

final class SetGroupStateEdit extends AbstractUndoableEdit {

	private GraphEditor editor;
	private Vertex vertex;
	private boolean oldCollapsed;
	private boolean newCollapsed;

	/**
	 * Example: collapsing an open group is built with old false and new true, so undo sets
	 * collapsed back to false and redo sets it to true.
	 */
	SetGroupStateEdit(GraphEditor theEditor, Vertex theVertex,
			boolean theOldCollapsed, boolean theNewCollapsed) {

		editor = theEditor;
		vertex = theVertex;
		oldCollapsed = theOldCollapsed;
		newCollapsed = theNewCollapsed;
	}

	@Override
	public final String getPresentationName() {
		return "Set Group State";
	}

	@Override
	public final void undo() {
		if (editor.verbose_debug()) {
			editor.beginUndo(this);
		}

		super.undo();
		vertex.collapsed = oldCollapsed;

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
		vertex.collapsed = newCollapsed;

		if (editor.verbose_debug()) {
			editor.endRedo(this);
		}
	}

	@Override
	public final String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append('[');
		sb.append(getClass().getSimpleName());
		sb.append(" vertex:");
		sb.append(vertex);
		sb.append(" oldCollapsed:");
		sb.append(oldCollapsed);
		sb.append(" newCollapsed:");
		sb.append(newCollapsed);
		sb.append(']');
		return sb.toString();
	}
}
