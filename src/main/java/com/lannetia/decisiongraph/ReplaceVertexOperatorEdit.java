/*
 * An undoable edit that swaps the operator held by a graph's operator model using replaceOperator.
 * Undo puts back the old operator and redo puts back the new one, each after the base class has
 * checked and updated whether the edit may be undone or redone.
 */
package com.lannetia.decisiongraph;

import com.lannetia.logicgraph.operator.VertexOperator;

import javax.swing.undo.AbstractUndoableEdit;

final class ReplaceVertexOperatorEdit extends AbstractUndoableEdit {
  private VertexOperator newOperator;
  private VertexOperator oldOperator;
  private DecisionGraph graph;

  public ReplaceVertexOperatorEdit(DecisionGraph graph, VertexOperator oldOperator, VertexOperator newOperator) {
    this.graph = graph;
    this.oldOperator = oldOperator;
    this.newOperator = newOperator;
  }

  @Override
  public final String getPresentationName() {
    // The presentation name is the class's simple name, so undo menus show
    // "ReplaceVertexOperatorEdit".
    return getClass().getSimpleName();
  }

  @Override
  public final void undo() {
    // super.undo() runs first so an edit that cannot be undone throws CannotUndoException before
    // the operator model is changed.
    super.undo();
    graph.getOperatorModel().replaceOperator(oldOperator);
  }

  @Override
  public final void redo() {
    super.redo();
    graph.getOperatorModel().replaceOperator(newOperator);
  }
}
