/*
 * An undoable edit that changes a graph's operator-model operator through setOperator. Undo writes
 * the old operator back and redo writes the new one, each only after the base class has accepted
 * the state change.
 */
package com.lannetia.decisiongraph;

import com.lannetia.logicgraph.operator.VertexOperator;

import javax.swing.undo.AbstractUndoableEdit;

final class SetVertexOperatorEdit extends AbstractUndoableEdit {
  private VertexOperator newOperator;
  private VertexOperator oldOperator;
  private DecisionGraph graph;

  public SetVertexOperatorEdit(DecisionGraph graph, VertexOperator oldOperator, VertexOperator newOperator) {
    this.graph = graph;
    this.oldOperator = oldOperator;
    this.newOperator = newOperator;
  }

  @Override
  public final String getPresentationName() {
    return getClass().getSimpleName();
  }

  @Override
  public final void undo() {
    super.undo();
    graph.getOperatorModel().setOperator(oldOperator);
  }

  @Override
  public final void redo() {
    // super.redo() throws CannotRedoException when the edit is not in the undone state, which
    // keeps setOperator from running twice.
    super.redo();
    graph.getOperatorModel().setOperator(newOperator);
  }
}
