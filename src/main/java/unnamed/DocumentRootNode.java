/*
 * Acts as the root of the domain tree, always a non-leaf with no parent. Its children come live
 * from the document's domain manager on each getChildren call, and createNode wraps each domain in
 * an EntityClassNode with this root as its parent. insertNode and removeNode pass the node's
 * entity class and the CompoundEdit to the domain manager, so edits made in the tree become
 * undoable document changes. getUserObject hands back the document itself.
 */
package unnamed;

import com.lannetia.app.FLDocument;
import com.lannetia.logicgraph.entityclass.EntityClassDomain;
import com.lorrerel.ui.ChildListTreeNode;

import java.util.List;

import javax.swing.tree.TreeNode;
import javax.swing.undo.CompoundEdit;

/**
 * Root of the domain tree: one child node for each domain of the document.
 */
public final class DocumentRootNode extends ChildListTreeNode
{
  private FLDocument document;

  public DocumentRootNode(FLDocument document)
  {
    this.document = document;
  }

  @Override
  public TreeNode getParent()
  {
    return null;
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

  @Override
  protected final List getChildren()
  {
    return document.getDomainManager().getDomains();
  }

  @Override
  protected final TreeNode createNode(Object object)
  {
    return new EntityClassNode((EntityClassDomain)object, this);
  }

  @Override
  public final void insertNode(TreeNode node, int index, CompoundEdit edit)
  {
    document.getDomainManager().insertDomain(((EntityClassNode)node).getEntityClass(), index, edit);
  }

  @Override
  public final void removeNode(TreeNode node, CompoundEdit edit)
  {
    document.getDomainManager().removeDomain(((EntityClassNode)node).getEntityClass(), edit);
  }

  @Override
  public final Object getUserObject()
  {
    return document;
  }
}
