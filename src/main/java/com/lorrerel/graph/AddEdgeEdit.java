/*
 * Records the addition of one edge so the editor's undo machinery can take it back and apply it
 * again. Undo detaches the edge from its source's outgoing list and its target's incoming list and
 * drops it from the editor's edge list. Redo adds it to the same three lists through the add calls
 * rather than at a stored position.
 */
package com.lorrerel.graph;

import javax.swing.undo.AbstractUndoableEdit;

final class AddEdgeEdit extends AbstractUndoableEdit {

	private GraphEditor editor;
	private Edge2 edge;

	AddEdgeEdit(GraphEditor theEditor, Edge2 theEdge) {
		editor = theEditor;
		edge = theEdge;
	}

	@Override
	public final String getPresentationName() {
		return "Add Edge";
	}

	@Override
	public final void undo() {
		if (editor.verbose_debug()) {
			editor.beginUndo(this);
		}

		// super.undo() runs first so AbstractUndoableEdit throws CannotUndoException before any
		// list is touched.
		super.undo();
		edge.getSource().removeOutEdge(edge);
		edge.getTarget().removeInEdge(edge);
		editor.edges.remove(edge);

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
		edge.getSource().addOutEdge(edge);
		edge.getTarget().addInEdge(edge);
		editor.edges.add(edge);

		if (editor.verbose_debug()) {
			editor.endRedo(this);
		}
	}

	@Override
	public final String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append('[');
		sb.append(getClass().getSimpleName());
		sb.append(" edge:");
		sb.append(edge);
		sb.append(']');
		return sb.toString();
	}
}
