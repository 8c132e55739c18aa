/*
 * A focus listener for header and footer fields. When one loses focus, pages are recounted before
 * a repaint is queued.
 */
package com.lannetia.app.print;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** A header or footer band changes the page count, so an edited field recounts and redraws. */
final class HeaderFieldFocusListener extends FocusAdapter {
  private PrintPreview preview;

  HeaderFieldFocusListener(PrintPreview preview) {
    this.preview = preview;
  }

  public final void focusLost(FocusEvent e) {
    preview.refreshPageCount(true);
    preview.repaintLater();
  }
}
