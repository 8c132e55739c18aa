package com.lannetia.app;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import unnamed.IconNode;
import unnamed.PreferencesBase;

/**
 * Tree cell renderer that shows the icon supplied by each node.
 */
final class TreeIconRenderer extends DefaultTreeCellRenderer {

// METHODS

private TreeIconRenderer(PreferencesBase owner) {}


TreeIconRenderer(PreferencesBase owner, byte marker) {
    this(owner);
}


/**
 * Configures the renderer for the given tree cell and replaces its icon
 * with the icon of the node.
 *
 * @param tree The component containing the tree cells.
 * @param value The IconNode whose icon is to be rendered.
 * @param selected True if a row is selected.
 * @param expanded True if the row is expanded.
 * @param leaf True if the node is a leaf.
 * @param row The row number of the model.
 * @param hasFocus True if the cell has the focus.
 * @return the component to render in the tree
 */
@Override
public final Component getTreeCellRendererComponent(JTree tree,
                           Object value,
                           boolean selected,
                           boolean expanded,
                           boolean leaf,
                           int row,
                           boolean hasFocus) {
    // The superclass sets text, colours and the default icon for this cell first; only the icon is
    // replaced afterwards.
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    // Every value in the tree must be an IconNode, otherwise this cast throws ClassCastException.
    IconNode node = (IconNode) value;
    setIcon(node.getIcon());
    // One renderer instance is reused for every cell, so all per-cell state must be set on each
    // call.
    return this;
}


} // class TreeIconRenderer
