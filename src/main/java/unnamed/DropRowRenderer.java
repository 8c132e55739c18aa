/*
 * Draws each tree row with the default renderer and underlines the one row set by setDropRow.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Paints the Domain inspector's rows; the row a dragged class or domain would land after is
 * underlined. -1 means no row.
 */
final class DropRowRenderer extends DefaultTreeCellRenderer
{
  private int dropRow = -1;

  final void setDropRow(int row)
  {
    dropRow = row;
  }

  @Override
  public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
    boolean leaf, int row, boolean hasFocus)
  {
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    // One renderer serves every row, so the border must be cleared to null on the other rows or an
    // old underline would stay; the line is 2 pixels in the text colour.
    setBorder(row == dropRow ? BorderFactory.createMatteBorder(0, 0, 2, 0, getForeground()) : null);
    return this;
  }
}
