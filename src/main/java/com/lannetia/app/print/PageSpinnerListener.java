/*
 * A change listener for the page spinner that only queues a repaint of the preview and does not
 * recount pages.
 */
package com.lannetia.app.print;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PageSpinnerListener implements ChangeListener {
  private PrintPreview preview;

  PageSpinnerListener(PrintPreview preview) {
    this.preview = preview;
  }

  public final void stateChanged(ChangeEvent e) {
    preview.repaintLater();
  }
}
