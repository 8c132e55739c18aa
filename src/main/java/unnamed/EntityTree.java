package unnamed;

import com.lannetia.app.DocumentEditor;
import com.lannetia.logicgraph.entityclass.EntityClass;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoableEdit;

/**
 * The Domain inspector's tree: the document's domains (EntityClassNode) and their classes
 * (ClassNode) under a DocumentRootNode.
 */
public final class EntityTree extends JTree
{
  DocumentEditor editor;
  CommandSet controller;

  public EntityTree(DocumentEditor editor, CommandSet controller)
  {
    super(new DefaultTreeModel(new DocumentRootNode(editor.getFLDocument())));
    this.editor = editor;
    this.controller = controller;
    setRootVisible(false);
  }

  /** The class of the selected row, or null when none or a domain is selected. */
  public final EntityClass getSelectedEntityClass()
  {
    TreePath path = getSelectionPath();
    Object node = path == null ? null : path.getLastPathComponent();
    return node instanceof ClassNode ? ((ClassNode)node).getEntityClass() : null;
  }

  /** Gesture mode leaves the canvas alone in charge: no dragging of classes meanwhile. */
  public final void setGestureMode(boolean gesture)
  {
    setDragEnabled(!gesture);
  }

  /** An edit that, undone or redone, rebuilds the tree from the given node down. */
  public final UndoableEdit createEdit(final TreeNode undoNode, final TreeNode redoNode)
  {
    return new AbstractUndoableEdit() {
      @Override
      public void undo()
      {
        super.undo();
        ((DefaultTreeModel)getModel()).nodeStructureChanged(undoNode);
      }

      @Override
      public void redo()
      {
        super.redo();
        ((DefaultTreeModel)getModel()).nodeStructureChanged(redoNode);
      }
    };
  }
}
