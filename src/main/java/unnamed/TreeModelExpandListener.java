/*
 * Model listener that expands newly inserted branch nodes: for every inserted child that is not a
 * leaf it schedules an ExpandPathTask with that child's path. Changes, removals and structure
 * events are ignored.
 */
package unnamed;

import com.lorrerel.ui.PathTreeNode;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

final class TreeModelExpandListener implements TreeModelListener {
   final EntityTree panel;

   TreeModelExpandListener(EntityTree panel) {
      this.panel = panel;
   }

   @Override
public final void treeNodesInserted(TreeModelEvent tme) {
      int[] childIndex = tme.getChildIndices();
      TreeNode parent = (TreeNode) tme.getTreePath().getLastPathComponent();
      int count = childIndex.length;

      for (int i = 0; i < count; ++i) {
         int index = childIndex[i];
         PathTreeNode child = (PathTreeNode) parent.getChildAt(index);
         if (!child.isLeaf()) {
            TreePath tp = child.getPath();
            // Deferred with invokeLater so it runs only after the current event, including every
            // listener's handling of this insert, has finished.
            SwingUtilities.invokeLater(new ExpandPathTask(this, tp));
         }
      }

   }

   @Override
public final void treeNodesChanged(TreeModelEvent tme) {
   }

   @Override
public final void treeNodesRemoved(TreeModelEvent tme) {
   }

   @Override
public final void treeStructureChanged(TreeModelEvent tme) {
   }
}
