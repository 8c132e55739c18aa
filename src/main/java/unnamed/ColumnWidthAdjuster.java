/*
 * Sets the maximum width of the inspector table's third column to fit the widest of the five type
 * names, measured with the empty label's font. The measuring happens on the first ancestorMoved
 * event, when the label has Graphics to measure with. The adjuster then removes itself from the
 * cards panel, so it runs only once.
 */
package unnamed;

import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.table.TableColumn;

final class ColumnWidthAdjuster
  implements AncestorListener
{
  private InspectorWindow owner;
  
  ColumnWidthAdjuster(InspectorWindow owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void ancestorMoved(AncestorEvent event)
  {
    Graphics graphics = owner.emptyLabel.getGraphics();
    FontMetrics metrics = graphics.getFontMetrics();
    // Keeps a running maximum over the string, integer, double, boolean and other type names.
    double maxWidth = metrics.getStringBounds(InspectorWindow.stringTypeName, graphics).getWidth();
    
    double width;
    if ((width = metrics.getStringBounds(InspectorWindow.integerTypeName, graphics).getWidth()) > maxWidth)
    {
      maxWidth = width;
    }
    
    if ((width = metrics.getStringBounds(InspectorWindow.doubleTypeName, graphics).getWidth()) > maxWidth)
    {
      maxWidth = width;
    }
    
    if ((width = metrics.getStringBounds(InspectorWindow.booleanTypeName, graphics).getWidth()) > maxWidth)
    {
      maxWidth = width;
    }
    
    if ((width = metrics.getStringBounds(InspectorWindow.otherTypeName, graphics).getWidth()) > maxWidth)
    {
      maxWidth = width;
    }
    
    TableColumn column;
    // Column index 2 is the type column that these names fill.
    column = owner.table.getColumnModel().getColumn(2);
    // The cast truncates and 4 pixels are added: a widest width of 52.7 gives a maximum of 56.
    column.setMaxWidth((int)maxWidth + 4);
    
    // Unregistering here means later moves do not measure again.
    owner.cards.removeAncestorListener(this);
  }
  
  @Override
  public final void ancestorAdded(AncestorEvent event)
  {
  }
  
  @Override
  public final void ancestorRemoved(AncestorEvent event)
  {
  }
}
