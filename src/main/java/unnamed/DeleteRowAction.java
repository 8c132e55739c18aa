/*
 * Action that removes the attribute in the inspector table's selected row through the table's
 * AttributeTableModel.
 */
package unnamed;

import java.awt.event.ActionEvent;

final class DeleteRowAction extends com.lorrerel.ui.UnimplementedAction
{
  private InspectorWindow owner;
  
  DeleteRowAction(InspectorWindow owner, com.lorrerel.ui.ActionResource resource)
  {
    super(resource);
    this.owner = owner;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    int row = owner.table.getSelectedRow();
    // A row of -1 means nothing is selected, so the action does nothing.
    if (row != -1)
    {
      ((AttributeTableModel)owner.table.getModel()).removeAttribute(row);
    }
  }
}
