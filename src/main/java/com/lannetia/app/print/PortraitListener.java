/*
 * Switches the preview to portrait only when it is not portrait already, so repeated clicks do
 * nothing.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;

final class PortraitListener implements ActionListener {
  private PrintPreview preview;

  PortraitListener(PrintPreview preview) {
    this.preview = preview;
  }

  public final void actionPerformed(ActionEvent e) {
    if (preview.orientation != PageFormat.PORTRAIT) {
      preview.orientation = PageFormat.PORTRAIT;
      // The margins are rotated to the new orientation and saved before pages are recounted and a
      // repaint is queued.
      preview.rotateMarginFields();
      preview.backupSettings();
      preview.refreshPageCount(true);
      preview.repaintLater();
    }
  }
}
