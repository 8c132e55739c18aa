/*
 * Restores the margins and backs up the settings, then recounts pages and queues a repaint, so the
 * preview shows the new margins.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetMarginsListener implements ActionListener {
  private PrintPreview preview;

  ResetMarginsListener(PrintPreview preview) {
    this.preview = preview;
  }

  public final void actionPerformed(ActionEvent e) {
    preview.resetMargins();
    preview.backupSettings();
    preview.refreshPageCount(true);
    preview.repaintLater();
  }
}
