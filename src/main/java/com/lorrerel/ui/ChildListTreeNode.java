/*
 * Tree node whose children are plain objects from the subclass's getChildren list, wrapped on
 * demand into TreeNodes by createNode. The wrappers are cached per child object, so the index,
 * enumeration and iterator paths hand out the same node while it stays cached. Inserts and
 * removals go through insertChild and removeChild. These open an undoable compound edit, let the
 * subclass record its changes into it, and then close it.
 */
package com.lorrerel.ui;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

abstract public class ChildListTreeNode implements PathTreeNode, Iterable {
  /**
   * Keys compare by equals, so equal child objects share one node; an entry may drop once nothing
   * else holds its key, after which a new node is created.
   */
  private Map<Object, TreeNode> nodeCache = new WeakHashMap<Object, TreeNode>();

  abstract protected List getChildren();

  final TreeNode getOrCreateNode(Object object) {
    TreeNode node = nodeCache.get(object);

    if (node == null) {
      node = createNode(object);
      nodeCache.put(object, node);
    }

    return node;
  }

  public TreeNode getChildAt(int index) {
    return getOrCreateNode(getChildren().get(index));
  }

  public int getChildCount() {
    return getChildren().size();
  }

  public Enumeration children() {
    return new ChildEnumeration(this, Collections.enumeration(getChildren()));
  }

  public Iterator iterator() {
    return new ChildIterator(this, getChildren().iterator());
  }

  /**
   * The child must be a PathTreeNode; returns the position of the first equal child object, or -1
   * when it is absent.
   */
  public int getIndex(TreeNode childNode) {
    PathTreeNode node = (PathTreeNode) childNode;
    Object childObject = node.getUserObject();
    List children = getChildren();
    return children.indexOf(childObject);
  }

  /***************************************************************************
   * Protected Create Methods
   **************************************************************************/

  protected final CompoundEdit createInsertEdit(int index, DefaultTreeModel model) {
    return new InsertChildEdit(this, index, model);
  }

  protected final CompoundEdit createRemoveEdit(int index, DefaultTreeModel model) {
    return new RemoveChildEdit(this, index, model);
  }

  protected abstract TreeNode createNode(Object object);

  public abstract void insertNode(TreeNode node, int index, CompoundEdit edit);

  public abstract void removeNode(TreeNode node, CompoundEdit edit);

  /***************************************************************************
   * Public Methods
   **************************************************************************/

  public final UndoableEdit insertChild(Object object, int index, DefaultTreeModel model) {
    CompoundEdit edit = createInsertEdit(index, model);
    // Builds a fresh node rather than one from the cache.
    TreeNode newNode = createNode(object);
    insertNode(newNode, index, edit);
    edit.end();

    return edit;
  }

  public final UndoableEdit removeChild(TreeNode node, DefaultTreeModel model) {
    // The index is taken before removeNode, while the child is still in the list.
    CompoundEdit edit = createRemoveEdit(getIndex(node), model);
    removeNode(node, edit);
    edit.end();

    return edit;
  }

  public final TreePath getPath() {
    TreeNode[] nodes = buildPathNodes(this, 0);
    return new TreePath(nodes);
  }

  public final TreeNode[] getPathNodes() {
    return buildPathNodes(this, 0);
  }

  // walks up to the root, filling the array from the end
  private TreeNode[] buildPathNodes(TreeNode node, int depth) {
    TreeNode[] elements;

    if (node == null) {
      if (depth == 0) {
        elements = null;
      } else {
        elements = new TreeNode[depth];
      }
    } else {
      // With root R, then C, above this node N, depths 1, 2 and 3 are reached, the null parent
      // allocates length 3, and N, C, R land at slots 2, 1, 0.
      depth++;
      elements = buildPathNodes(node.getParent(), depth);
      elements[elements.length - depth] = node;
    }

    return elements;
  }
}
