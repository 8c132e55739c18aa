/*
 * Applies the preview's settings before disposing of the dialog, so the settings are read while
 * the dialog is still open.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Keeps the settings in the document and closes the dialog without printing. */
final class ApplyListener implements ActionListener {
  private PrintPreview preview;

  ApplyListener(PrintPreview preview) {
    this.preview = preview;
  }

  public final void actionPerformed(ActionEvent e) {
    preview.applySettings();
    preview.dispose();
  }
}
