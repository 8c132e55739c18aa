/*
 * Sets confirmed before disposing of the dialog, so the flag is already true when the dialog
 * closes.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Closes the dialog confirmed, so print() goes on to the printer. */
final class PrintListener implements ActionListener {
  private PrintPreview preview;

  PrintListener(PrintPreview preview) {
    this.preview = preview;
  }

  public final void actionPerformed(ActionEvent e) {
    preview.confirmed = true;
    preview.dispose();
  }
}
