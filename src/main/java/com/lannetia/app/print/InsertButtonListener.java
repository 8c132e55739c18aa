/*
 * Opens the insert menu for the button that fired. The source must be an InsertButton, or the cast
 * throws.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InsertButtonListener implements ActionListener {
  private PrintPreview preview;

  InsertButtonListener(PrintPreview preview) {
    this.preview = preview;
  }

  public final void actionPerformed(ActionEvent e) {
    preview.showInsertMenu((InsertButton)e.getSource());
  }
}
