/*
 * A listener for the save-ink option that only queues a repaint and does not recount pages.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveInkListener implements ActionListener {
  private PrintPreview preview;

  SaveInkListener(PrintPreview preview) {
    this.preview = preview;
  }

  public final void actionPerformed(ActionEvent e) {
    preview.repaintLater();
  }
}
