/*
 * Undoable insertion of one child; after undoing or redoing its recorded sub-edits, it tells the
 * tree model that the node at its index left or came back.
 */
package com.lorrerel.ui;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.undo.CompoundEdit;

public final class InsertChildEdit extends CompoundEdit {
  private int index;
  private ChildListTreeNode owner;
  private DefaultTreeModel model;

  public InsertChildEdit(ChildListTreeNode node, int index, DefaultTreeModel model) {
    super();
    this.owner = node;
    this.index = index;
    this.model = model;
  }

  @Override
  public final void undo() {
    // Fetched before super.undo, because afterwards the child is no longer at index.
    TreeNode node = owner.getOrCreateNode(owner.getChildren().get(index));
    super.undo();
    model.nodesWereRemoved(owner, new int[] {
      index
    }, new TreeNode[] {
      node
    });
  }

  @Override
  public final void redo() {
    super.redo();
    model.nodesWereInserted(owner, new int[] {
      index
    });
  }
}
