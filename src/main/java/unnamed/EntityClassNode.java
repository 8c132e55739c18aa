/*
 * Presents an entity class domain as a tree node that always allows children and is never a leaf;
 * its children are the domain's entity classes, each wrapped in a ClassNode by createNode. Tree
 * edits go back to the domain: removeNode and insertNode take the ClassNode's entity class and
 * remove or insert it, recording the change in the caller's CompoundEdit.
 */
package unnamed;

import com.lorrerel.ui.ChildListTreeNode;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.entityclass.EntityClassDomain;

import java.util.List;

import javax.swing.tree.TreeNode;
import javax.swing.undo.CompoundEdit;

public final class EntityClassNode extends ChildListTreeNode implements NamedToggle
{
  private EntityClassDomain entityClass;
  private TreeNode parent;

  EntityClassNode(EntityClassDomain entityClass, DocumentRootNode parent)
  {
    this.entityClass = entityClass;
    // The parent is fixed here and returned by getParent.
    this.parent = parent;
  }

  public final EntityClassDomain getEntityClass()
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
    return true;
  }

  @Override
  public boolean isLeaf()
  {
    return false;
  }

  public final EntityClassDomain getBackingEntityClass()
  {
    return entityClass;
  }

  @Override
  public final boolean isEnabled()
  {
    // The enabled state follows whether the domain is built in.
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
    return entityClass.getEntityClasses();
  }

  @Override
  public final String toString()
  {
    return entityClass.getName();
  }

  @Override
  public final void removeNode(TreeNode childNode, CompoundEdit compoundEdit)
  {
    // The child must be a ClassNode, otherwise the cast throws ClassCastException.
    entityClass.removeEntityClass(((ClassNode) childNode).getEntityClass(), compoundEdit);
  }

  @Override
  public final void insertNode(TreeNode childNode, int insertionIndex,
    CompoundEdit compoundEdit)
  {
    entityClass.insertEntityClass(((ClassNode) childNode).getEntityClass(),
      insertionIndex, compoundEdit);
  }

  @Override
  protected final TreeNode createNode(Object object)
  {
    EntityClass ec = (EntityClass) object;
    return new ClassNode(ec, this);
  }

  @Override
  public final Object getUserObject()
  {
    return getEntityClass();
  }
}
