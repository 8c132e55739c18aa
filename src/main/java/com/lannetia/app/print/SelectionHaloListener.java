/*
 * A listener for the selection halo option that queues a preview repaint without recounting pages.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionHaloListener implements ActionListener {
  private PrintPreview preview;

  SelectionHaloListener(PrintPreview preview) {
    this.preview = preview;
  }

  public final void actionPerformed(ActionEvent e) {
    preview.repaintLater();
  }
}
