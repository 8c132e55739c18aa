/*
 * Records removing an edge from three lists: the editor's edge list, the source's outgoing list
 * and the target's incoming list, together with the edge's position in each. Undo reinserts the
 * edge at those positions. Redo removes it again and throws if any list gives back a different
 * position, which means the lists no longer match the recorded state.
 */
package com.lorrerel.graph;

import javax.swing.undo.AbstractUndoableEdit;

final class RemoveEdgeEdit extends AbstractUndoableEdit {

	private GraphEditor editor;
	private Edge2 edge;
	int index;
	int outIndex;
	int inIndex;

	RemoveEdgeEdit(GraphEditor theEditor, Edge2 theEdge) {
		editor = theEditor;
		edge = theEdge;
		index = -1;
		outIndex = -1;
		inIndex = -1;
	}

	@Override
	public final String getPresentationName() {
		return "Remove Edge";
	}

	@Override
	public final void undo() {
		if (editor.verbose_debug()) {
			editor.beginUndo(this);
		}

		super.undo();
		edge.getTarget().insertInEdge(inIndex, edge);
		edge.getSource().insertOutEdge(outIndex, edge);
		editor.edges.insert(index, edge);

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

		// Example: an edge that was third in the edge list was recorded with index 2. Redo must
		// take it out of slot 2 again, or the next undo would reinsert it somewhere else.
		final int i = editor.edges.remove(edge);
		if (i != index) {
			throw new RuntimeException("RemoveEdgeEdit redo: index mismatch");
		}

		final int outi = edge.getSource().removeOutEdge(edge);
		if (outi != outIndex) {
			throw new RuntimeException("RemoveEdgeEdit redo: outIndex mismatch");
		}

		final int ini = edge.getTarget().removeInEdge(edge);
		if (ini != inIndex) {
			throw new RuntimeException("RemoveEdgeEdit redo: inIndex mismatch");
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
		sb.append(" edge:");
		sb.append(edge);
		sb.append(" index:");
		sb.append(index);
		sb.append(" outIndex:");
		sb.append(outIndex);
		sb.append(" inIndex:");
		sb.append(inIndex);
		sb.append(']');
		return sb.toString();
	}

	// Records the edge's former positions so undo can put it back in place.
	void setIndices(int theIndex, int theOutIndex, int theInIndex) {
		index = theIndex;
		outIndex = theOutIndex;
		inIndex = theInIndex;
	}
}
