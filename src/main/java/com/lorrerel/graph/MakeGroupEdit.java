/*
 * Undoes and redoes turning a vertex into a group by keeping two things in step: the vertex's
 * grouped flag and its membership in the editor's group list.
 */
package com.lorrerel.graph;

import javax.swing.undo.AbstractUndoableEdit;

final class MakeGroupEdit extends AbstractUndoableEdit {

	private GraphEditor editor;
	private Vertex group;

	MakeGroupEdit(GraphEditor theEditor, Vertex theGroup) {
		editor = theEditor;
		group = theGroup;
	}

	@Override
	public final String getPresentationName() {
		return "Make Group";
	}

	@Override
	public final void undo() {
		if (editor.verbose_debug()) {
			editor.beginUndo(this);
		}

		super.undo();
		// Undo removes the vertex from the list before clearing the flag, and redo sets the flag
		// before adding it. As a result, the vertex is in the list only while it is marked
		// grouped.
		editor.groups.remove(group);
		this.group.grouped = false;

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
		this.group.grouped = true;
		editor.groups.add(group);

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
		sb.append(group);
		sb.append(']');
		return sb.toString();
	}
}
