/*
 * Disposes of the preview dialog without applying settings or marking it confirmed.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {
  private PrintPreview preview;

  CancelListener(PrintPreview preview) {
    this.preview = preview;
  }

  public final void actionPerformed(ActionEvent e) {
    preview.dispose();
  }
}
