/*
 * Adapts one EntityClass to a leaf of a Swing tree. Its parent is the EntityClassNode it was
 * given, it reports no children and ignores inserts and removes, and its label, string form and
 * user object all come from the class.
 */
package unnamed;

import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lorrerel.ui.ChildListTreeNode;

import java.util.Collections;
import java.util.List;

import javax.swing.tree.TreeNode;
import javax.swing.undo.CompoundEdit;

/**
 * Leaf of the domain tree for one entity class, under the node of its domain.
 */
public final class ClassNode extends ChildListTreeNode implements NamedToggle
{
  private EntityClass entityClass;
  private EntityClassNode parent;

  ClassNode(EntityClass entityClass, EntityClassNode parent)
  {
    this.entityClass = entityClass;
    this.parent = parent;
  }

  public final EntityClass getEntityClass()
  {
    return entityClass;
  }

  /**
   * Returns the same object as getEntityClass.
   */
  public final EntityClass getBackingClass()
  {
    return entityClass;
  }

  @Override
  public TreeNode getParent()
  {
    return parent;
  }

  @Override
  public boolean getAllowsChildren()
  {
    return false;
  }

  @Override
  public boolean isLeaf()
  {
    return true;
  }

  /**
   * The enabled state follows isBuiltIn of the class.
   */
  @Override
  public final boolean isEnabled()
  {
    return entityClass.isBuiltIn();
  }

  @Override
  public final String getLabel()
  {
    return entityClass.getName();
  }

  @Override
  protected final List getChildren()
  {
    return Collections.EMPTY_LIST;
  }

  /**
   * A leaf makes no child nodes, so any object maps to null.
   */
  @Override
  protected final TreeNode createNode(Object object)
  {
    return null;
  }

  /**
   * Inserting and removing do nothing and record nothing in the edit.
   */
  @Override
  public final void insertNode(TreeNode node, int index, CompoundEdit edit)
  {
  }

  @Override
  public final void removeNode(TreeNode node, CompoundEdit edit)
  {
  }

  @Override
  public final Object getUserObject()
  {
    return entityClass;
  }

  @Override
  public final String toString()
  {
    return entityClass.getName();
  }
}
