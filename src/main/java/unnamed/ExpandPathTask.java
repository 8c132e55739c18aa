/*
 * A runnable that holds a tree path and, when run, expands that path on the owner's panel.
 */
package unnamed;

import javax.swing.tree.TreePath;

/** Expands one path of the entity tree once the tree has taken in the insertion. */
final class ExpandPathTask implements Runnable
{
  private TreeModelExpandListener owner;
  private TreePath path;

  ExpandPathTask(TreeModelExpandListener owner, TreePath path)
  {
    this.owner = owner;
    this.path = path;
  }

  public final void run()
  {
    owner.panel.expandPath(path);
  }
}
