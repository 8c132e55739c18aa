/*
 * Empties every header and footer field, then recounts pages and queues a repaint, because emptied
 * bands change the pagination.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearAllListener implements ActionListener {
  private PrintPreview preview;

  ClearAllListener(PrintPreview preview) {
    this.preview = preview;
  }

  public final void actionPerformed(ActionEvent e) {
    // The loop runs up to NUM_FIELDS, so the fields array must hold at least that many entries.
    for (int i = 0; i < PrintPreview.NUM_FIELDS; ++i) {
      preview.headerFooterFields[i].setText("");
    }
    preview.refreshPageCount(true);
    preview.repaintLater();
  }
}
