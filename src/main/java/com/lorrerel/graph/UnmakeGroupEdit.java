/*
 * Records taking a vertex out of the editor's group list as a compound edit. Undo first undoes the
 * edits added to it and then reinserts the vertex at its recorded position. Redo redoes those
 * edits, removes the vertex and throws if it was not at that position. The vertex's grouped flag
 * is not touched here.
 */
package com.lorrerel.graph;

import javax.swing.undo.CompoundEdit;

final class UnmakeGroupEdit extends CompoundEdit {

	private GraphEditor editor;
	private Vertex vertex;
	int index;

	UnmakeGroupEdit(GraphEditor theEditor, Vertex theVertex) {
		editor = theEditor;
		vertex = theVertex;
		index = -1;
	}

	@Override
	public final String getPresentationName() {
		return "Unmake Group";
	}

	@Override
	public final void undo() {
		if (editor.verbose_debug()) {
			editor.beginUndo(this);
		}

		super.undo();
		editor.groups.insert(index, vertex);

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

		final int i = editor.groups.remove(vertex);
		if (i != index) {
			throw new RuntimeException("UnmakeGroupEdit redo: index mismatch");
		}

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
		sb.append(" index:");
		sb.append(index);
		sb.append(']');
		return sb.toString();
	}

	/**
	 * Stores the vertex's position in the group list when it was removed; it stays -1 until this
	 * is called.
	 */
	void setIndex(int theIndex) {
		index = theIndex;
	}
}
