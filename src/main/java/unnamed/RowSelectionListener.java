/*
 * Enables the inspector's remove button only when a row is selected and that row's value column,
 * column 1, is editable.
 */
package unnamed;

import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class RowSelectionListener
  implements ListSelectionListener
{
  private InspectorWindow owner;
  
  RowSelectionListener(InspectorWindow owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void valueChanged(ListSelectionEvent event)
  {
    int row = owner.table.getSelectedRow();
    JButton button = owner.removeButton;
    com.lannetia.app.Edition.getInstance();
    // With no selection the row is -1, and the button is disabled without asking the model.
    button.setEnabled(row != -1 && owner.table.getModel().isCellEditable(row, 1));
  }
}
