/*
 * Cancel button handler for the add-attribute dialog: it hides the dialog and leaves its entered
 * name and value as they were.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener
  implements ActionListener
{
  private AddAttributeDialog dialog;
  
  CancelActionListener(AddAttributeDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    // Hiding ends the modal wait in the caller.
    dialog.setVisible(false);
  }
}
