/*
 * Cell editor for the inspector's name column, backed by one borderless text field. A mouse starts
 * editing only on a double click, while keyboard and programmatic starts are accepted at once.
 * Editing stops when the field loses focus for good to anything other than the table, and the
 * edited value is always the field's text as a String.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

final class NameCellEditor
  extends AbstractCellEditor
  implements FocusListener, TableCellEditor
{
  private JTextField textField;
  private JTable table;
  
  public NameCellEditor(InspectorWindow owner, JTable table)
  {
    this.table = table;
    this.textField = new JTextField();
    // The editor listens to its own field so that focusLost can end the edit.
    this.textField.addFocusListener(this);
    this.textField.setBorder(BorderFactory.createEmptyBorder());
  }
  
  @Override
  public final void focusGained(FocusEvent e){}
  
  @Override
  public final void focusLost(FocusEvent e)
  {
    // Temporary focus changes, such as switching windows, and focus moving to the table itself
    // both keep the edit open; the table handles its own clicks.
    if (!e.isTemporary() && e.getOppositeComponent() != table) 
    {
      fireEditingStopped();
    }
  }
  
  @Override
  public final Object getCellEditorValue()
  {
    // Returns a String even when the cell held an AttributeName, so the model receives plain text.
    return this.textField.getText();
  }
  
  @Override
  public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    if (InspectorWindow.debug && value == null)
      System.out.println("Null value in Name edit [" + row + "," + column + "]");
    // A null value shows as an empty field; in debug mode it is also logged to standard output.
    this.textField.setText(value != null ? value.toString() : "");
    return this.textField;
  }
  
  @Override
  public final boolean isCellEditable(EventObject event)
  {
    if (event instanceof MouseEvent)
    {
      // Single clicks only select the row; a click count of 2 starts editing.
      if (((MouseEvent)event).getClickCount() != 2)
        return false;
    }
    return true;
  }
}
