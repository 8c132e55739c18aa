/*
 * Records removing a vertex as a compound edit. On undo, CompoundEdit first undoes the edits added
 * to it in reverse order, and then the vertex is reinserted at its recorded index. On redo, those
 * edits are redone in order before the vertex is removed and its index checked. end() must be
 * called before undo works, because CompoundEdit refuses to undo while still in progress.
 */
package com.lorrerel.graph;

import javax.swing.undo.CompoundEdit;

final class RemoveVertexEdit extends CompoundEdit {

	private GraphEditor editor;
	private Vertex vertex;
	int index;

	RemoveVertexEdit(GraphEditor theEditor, Vertex theVertex) {
		editor = theEditor;
		vertex = theVertex;
		index = -1;
	}

	@Override
	public final String getPresentationName() {
		return "Remove Vertex";
	}

	/** A removal is a change of its own, also of a vertex that had no edges to take with it. */
	@Override
	public final boolean isSignificant() {
		return true;
	}

	@Override
	public final void undo() {
		if (editor.verbose_debug()) {
			editor.beginUndo(this);
		}

		super.undo();
		editor.vertices.insert(index, vertex);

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

		final int i = editor.vertices.remove(vertex);
		if (i != index) {
			throw new RuntimeException(
					"RemoveVertexEdit redo: index mismatch");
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
	 * Stores the vertex's position in the editor's vertex list; it stays -1 until this is called,
	 * and redo compares the removal result against it.
	 */
	void setIndex(int theIndex) {
		index = theIndex;
	}
}
