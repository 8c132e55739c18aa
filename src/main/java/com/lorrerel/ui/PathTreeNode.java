/*
 * Tree node that also exposes its TreePath and an attached user object.
 */
package com.lorrerel.ui;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public interface PathTreeNode extends TreeNode
{
    TreePath getPath();

    Object getUserObject();
}
