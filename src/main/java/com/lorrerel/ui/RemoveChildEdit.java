/*
 * Undoable removal of one child; after undoing or redoing its sub-edits, it tells the tree model
 * that the node at its index was reinserted or removed.
 */
package com.lorrerel.ui;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.undo.CompoundEdit;

public final class RemoveChildEdit extends CompoundEdit {
  private int index;
  private ChildListTreeNode owner;
  private DefaultTreeModel model;

  public RemoveChildEdit(ChildListTreeNode node, int index, DefaultTreeModel model) {
    super();
    this.owner = node;
    this.index = index;
    this.model = model;
  }

  @Override
  public final void undo() {
    super.undo();
    model.nodesWereInserted(owner, new int[] {
      index
    });
  }

  @Override
  public final void redo() {
    // Looked up before super.redo removes the child again, so the event can carry that node.
    TreeNode[] nodes = new TreeNode[] {
      owner.getOrCreateNode(owner.getChildren().get(index))
    };
    super.redo();
    model.nodesWereRemoved(owner, new int[] {
      index
    }, nodes);
  }
}
