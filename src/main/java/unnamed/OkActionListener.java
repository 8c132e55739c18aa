/*
 * OK button handler for the add-attribute dialog: it stores the typed name and a starting value of
 * the chosen type, then hides the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkActionListener
  implements ActionListener
{
  private AddAttributeDialog dialog;
  
  OkActionListener(AddAttributeDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    // The text is stored untrimmed; an empty name makes hasName false.
    dialog.enteredName = dialog.nameField.getText();
    switch (dialog.typeBox.getSelectedIndex())
    {
      case 1:
        dialog.value = new Integer(0);
        break;
      case 2:
        dialog.value = new Double(0.0);
        break;
      case 3:
        dialog.value = Boolean.FALSE;
        break;
      // Index 0 (string) and -1 (no selection) both fall here and get an empty string.
      default:
        dialog.value = "";
        break;
    }
    // Hiding returns control to the caller that opened the modal dialog.
    dialog.setVisible(false);
  }
}
