/*
 * Lets the editor undo and redo the addition of a vertex by removing it from, or adding it back
 * to, the editor's vertex list; the same Vertex instance is kept and reused by redo.
 */
package com.lorrerel.graph;

import javax.swing.undo.AbstractUndoableEdit;

final class AddVertexEdit extends AbstractUndoableEdit {

	private GraphEditor editor;
	private Vertex vertex;

	AddVertexEdit(GraphEditor theEditor, Vertex theVertex) {
		editor = theEditor;
		vertex = theVertex;
	}

	@Override
	public final String getPresentationName() {
		return "Add Vertex";
	}

	@Override
	public final void undo() {
		if (editor.verbose_debug()) {
			editor.beginUndo(this);
		}

		super.undo();
		editor.vertices.remove(vertex);

		if (editor.verbose_debug()) {
			editor.endUndo(this);
		}
	}

	@Override
	public final void redo() {
		if (editor.verbose_debug()) {
			editor.beginRedo(this);
		}

		// super.redo() throws CannotRedoException unless the edit was undone, so the vertex is not
		// added twice by repeated redo calls.
		super.redo();
		editor.vertices.add(vertex);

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
		sb.append(']');
		return sb.toString();
	}
}
