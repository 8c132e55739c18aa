/*
 * Keeps the Swing tree model in step with the document. findNode calls reload before it searches,
 * and reload reopens the paths that were expanded after the model is rebuilt. Changes to classes
 * and domains go through the CommandSet controller. The refresh tasks and undoable edits built
 * here only tell the model which subtree to redraw after an undo or redo. Observers registered in
 * the constructor tie the tree to class changes in its document and to the editor switching
 * documents.
 */
package unnamed;

import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.entityclass.EntityClassDomain;
import com.lorrerel.app.AppRes;
import com.lorrerel.ui.AppContext;
import com.lorrerel.ui.ChildListTreeNode;

import java.awt.dnd.DropTarget;
import java.util.Enumeration;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoableEdit;

/**
 * The Domain inspector's tree: the document's domains (EntityClassNode) and their classes
 * (ClassNode) under a DocumentRootNode. Classes and domains are moved by dragging; a double click
 * on a class gives it to the selected entities. The tree follows the document in front of the
 * window and its class changes.
 */
public final class EntityTree extends JTree
{
  DocumentEditor editor;
  CommandSet controller;
  FLDocument document;
  DocumentRootNode rootNode;
  /**
   * Hears the document's CLASS_CHANGED; the notification center holds it only weakly.
   */
  Observer observer;
  DropRowRenderer renderer;
  private NodePropertiesDialog propertiesDialog;

  public EntityTree(DocumentEditor editor, CommandSet controller)
  {
    super(new DefaultTreeModel(new DocumentRootNode(editor.getFLDocument())));
    this.editor = editor;
    this.controller = controller;
    document = editor.getFLDocument();
    // Reading the root back from the model makes rootNode the very node the model shows, so
    // findNode walks the same structure that is displayed.
    rootNode = (DocumentRootNode) getModel().getRoot();
    setRootVisible(false);
    setShowsRootHandles(true);
    renderer = new DropRowRenderer();
    setCellRenderer(renderer);
    setDragEnabled(true);
    // The DropTarget attaches itself to the tree when constructed, so the reference is not kept.
    new DropTarget(this, new TreeDropTargetAdapter(this));
    addMouseListener(new TreeDoubleClickAdapter(this, true));
    // Kept in a field because the notification center holds the observer only weakly; without this
    // reference it could be collected and class changes would go unheard.
    observer = new SelectionChangeListener(this);
    NotificationCenter.getDefault().addObserver(observer, "CLASS_CHANGED", document, false);
    NotificationCenter.getDefault().addObserver(new DocumentReloadListener(this), "selectedDocumentChanged", editor, true);
  }

  /** The class of the selected row, or null when none or a domain is selected. */
  public final EntityClass getSelectedEntityClass()
  {
    TreePath path = getSelectionPath();
    Object node = path == null ? null : path.getLastPathComponent();
    return node instanceof ClassNode ? ((ClassNode)node).getEntityClass() : null;
  }

  public final void setSelectedEntityClass(EntityClass entityClass)
  {
    NamedToggle node = findNode(entityClass);
    if (node != null)
    {
      setSelectionPath(node.getPath());
    }
  }

  final NamedToggle getSelectedNode()
  {
    TreePath path = getSelectionPath();
    return path == null ? null : (NamedToggle) path.getLastPathComponent();
  }

  final NamedToggle getNodeForRow(int row)
  {
    // The row must be a visible row; for any other row getPathForRow gives null and this call
    // throws.
    return (NamedToggle) getPathForRow(row).getLastPathComponent();
  }

  /**
   * The node of a domain or class, or null when the document has none such. The tree is brought
   * up to the document first, so a domain or class just added is found.
   */
  final NamedToggle findNode(Object value)
  {
    reload();
    // Searches only two levels, domains and then their classes. Matching is by identity, and the
    // first match wins.
    for (int i = 0; i < rootNode.getChildCount(); i++)
    {
      EntityClassNode domainNode = (EntityClassNode) rootNode.getChildAt(i);
      if (domainNode.getUserObject() == value)
      {
        return domainNode;
      }
      for (int j = 0; j < domainNode.getChildCount(); j++)
      {
        ClassNode classNode = (ClassNode) domainNode.getChildAt(j);
        if (classNode.getEntityClass() == value)
        {
          return classNode;
        }
      }
    }
    return null;
  }

  /**
   * Rebuilds the rows from the document, keeping the domains that were open.
   */
  final void reload()
  {
    // The expanded paths are captured before the model reload, because a reload collapses every
    // row. getExpandedDescendants gives null when the root path is not expanded, which the loop
    // allows for.
    Enumeration expanded = getExpandedDescendants(new TreePath(rootNode));
    ((DefaultTreeModel) getModel()).reload();
    while (expanded != null && expanded.hasMoreElements())
    {
      expandPath((TreePath) expanded.nextElement());
    }
  }

  final void showNode(NamedToggle node)
  {
    TreePath path = node.getPath();
    setSelectionPath(path);
    scrollPathToVisible(path);
  }

  /** Undoing or redoing a move shows both domains it changed as they are then. */
  final Runnable createRefreshTask(final ChildListTreeNode destination, final ChildListTreeNode source)
  {
    return new Runnable() {
      public void run()
      {
        ((DefaultTreeModel) getModel()).nodeStructureChanged(source);
        // When a move stayed inside one domain, a single structure notification is enough.
        if (destination != source)
        {
          ((DefaultTreeModel) getModel()).nodeStructureChanged(destination);
        }
      }
    };
  }

  public final void inspectSelection()
  {
    NamedToggle node = getSelectedNode();
    if (node != null)
    {
      inspectNode(node);
    }
  }

  public final void deleteSelection()
  {
    NamedToggle node = getSelectedNode();
    if (node != null)
    {
      deleteNode(node);
    }
  }

  /** Shows the node in the properties dialog, where its name, color and weight are edited. */
  final void inspectNode(NamedToggle node)
  {
    // The dialog is created on first use and then reused for every later inspection.
    if (propertiesDialog == null)
    {
      propertiesDialog = new NodePropertiesDialog(editor, this);
    }
    // The row is selected before the dialog is shown, so the tree and the dialog agree on the
    // node.
    setSelectionPath(node.getPath());
    propertiesDialog.setVisible(true);
    propertiesDialog.selectNode(node);
  }

  /** Gives the selected class to the document's selected entities. */
  final void editSelection()
  {
    EntityClass entityClass = getSelectedEntityClass();
    if (entityClass != null)
    {
      document.setEntityClass(entityClass);
    }
  }

  /** Deletes a class, or a domain with its classes; built-in ones stay. */
  final void deleteNode(NamedToggle node)
  {
    if (node instanceof ClassNode)
    {
      controller.deleteEntityClass(((ClassNode) node).getEntityClass());
    }
    else if (node instanceof EntityClassNode)
    {
      deleteDomain(((EntityClassNode) node).getEntityClass(), true);
    }
  }

  public final EntityClassDomain newDomain()
  {
    return controller.createDomain(true);
  }

  /**
   * With confirm, a domain that holds classes is deleted only when the user agrees.
   */
  public final void deleteDomain(EntityClassDomain domain, boolean confirm)
  {
    // A domain with no classes is deleted without asking.
    if (confirm && !domain.getEntityClasses().isEmpty())
    {
      Object[] options = { AppRes.INSTANCE.getString("app.cancel"), FLRes.INSTANCE.getString("fl.menu.delete.domain") };
      int choice = AppContext.getInstance().showOptionDialog(editor.getFrame(),
        FLRes.INSTANCE.getString("fl.delete.domain.message"), domain.getName(),
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, 0);
      // Index 1 is the delete button. Cancel, or any other answer such as closing the dialog,
      // returns without deleting.
      if (choice != 1)
      {
        return;
      }
    }
    controller.deleteDomain(domain);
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
        // super.undo throws if the edit cannot be undone, so the model is refreshed only after a
        // valid undo.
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
