/*
 * Records moving an edge from one source and target to another. Undo detaches the edge from the
 * new ends and reinserts it at the recorded positions in the old ends' lists. Redo removes it from
 * the old ends, checks that it came out at those same positions, and then attaches it to the new
 * ends. Both positions stay -1 until setOldIndices is called.
 */
package com.lorrerel.graph;

import javax.swing.undo.AbstractUndoableEdit;

final class MoveEdgeEdit extends AbstractUndoableEdit {

	private GraphEditor editor;

	private Edge2 edge;

	private Vertex oldSource;

	private Vertex oldTarget;

	private Vertex newSource;

	private Vertex newTarget;

	int oldSourceIndex;

	int oldTargetIndex;

	MoveEdgeEdit(GraphEditor theEditor, Edge2 theEdge,
			Vertex theOldSource, Vertex theOldTarget, Vertex theNewSource,
			Vertex theNewTarget) {

		editor = theEditor;
		edge = theEdge;
		oldSource = theOldSource;
		oldTarget = theOldTarget;
		newSource = theNewSource;
		newTarget = theNewTarget;

		oldSourceIndex = -1;
		oldTargetIndex = -1;
	}

	@Override
	public final String getPresentationName() {
		return "Move Edge";
	}

	@Override
	public final void undo() {

		if (editor.verbose_debug()) {
			editor.beginUndo(this);
		}

		super.undo();

		// An end that did not change is left alone; for example, moving only the target keeps the
		// edge at its slot in the source's outgoing list.
		if (oldSource != newSource) {
			newSource.removeOutEdge(edge);
			oldSource.insertOutEdge(oldSourceIndex, edge);
			edge.setSource(oldSource);
		}

		if (oldTarget != newTarget) {
			newTarget.removeInEdge(edge);
			oldTarget.insertInEdge(oldTargetIndex, edge);
			edge.setTarget(oldTarget);
		}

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

		if (oldSource != newSource) {

			// removeOutEdge returns the slot the edge came from. A slot other than the recorded
			// one means the list has changed since, and the exception stops the redo before the
			// new source receives the edge.
			final int index = oldSource.removeOutEdge(edge);
			if (index != oldSourceIndex) {
				throw new RuntimeException(
						"MoveEdgeEdit redo: oldSourceIndex mismatch");
			}

			newSource.addOutEdge(edge);
			edge.setSource(newSource);
		}

		if (oldTarget != newTarget) {

			final int index = oldTarget.removeInEdge(edge);
			if (index != oldTargetIndex) {
				throw new RuntimeException(
						"MoveEdgeEdit redo: oldTargetIndex mismatch");
			}

			newTarget.addInEdge(edge);
			edge.setTarget(newTarget);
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
		sb.append(" newSource:");
		sb.append(newSource);
		sb.append(" newTarget:");
		sb.append(newTarget);
		sb.append(" oldSource:");
		sb.append(oldSource);
		sb.append(" oldTarget:");
		sb.append(oldTarget);
		sb.append(" oldSourceIndex:");
		sb.append(oldSourceIndex);
		sb.append(" oldTargetIndex:");
		sb.append(oldTargetIndex);
		sb.append(']');
		return sb.toString();
	}

	// Records where the edge sat in the old source's and old target's edge lists.
	void setOldIndices(int sourceIndex, int targetIndex) {
		oldSourceIndex = sourceIndex;
		oldTargetIndex = targetIndex;
	}
}
