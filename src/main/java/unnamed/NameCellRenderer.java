/*
 * Renders the inspector's name cells: AttributeName values appear in italics and all other values
 * in the plain font. Selected rows use the inspector's selection colours, and other rows are black
 * on white.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class NameCellRenderer extends DefaultTableCellRenderer
{
  /**
   * Both fonts are taken from the renderer's default font once, at construction.
   */
  private Font plainFont;
  private Font italicFont;
  
  public NameCellRenderer(InspectorWindow owner)
  {
    this.setOpaque(true);
    this.plainFont = this.getFont();
    this.italicFont = plainFont.deriveFont(Font.ITALIC);
  }
  
  @Override
  public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    if (InspectorWindow.debug && value == null)
      System.out.println("Null value in Name render [" + row + "," + column + "]");
    // The same component is reused for every cell, so text, font and colours are all set on each
    // call; otherwise one row's style would carry over into the next.
    this.setText(value != null ? value.toString() : "");
    if (value instanceof AttributeName)
    {
      this.setFont(this.italicFont);
    } else {
      this.setFont(this.plainFont);
    }
    
    if (isSelected)
    {
      this.setBackground(InspectorWindow.selectionBackground);
      this.setForeground(InspectorWindow.selectionForeground);
    } else {
      this.setBackground(Color.white);
      this.setForeground(Color.black);
    }
    return this;
  }
}
