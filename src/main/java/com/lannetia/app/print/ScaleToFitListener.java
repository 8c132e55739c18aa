/*
 * The scale-to-fit listener. It repaginates with the original page format and the current grid,
 * then writes the resulting grid back into the preview.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.Vector2i;

final class ScaleToFitListener implements ActionListener {
   private PrintPreview preview;

   ScaleToFitListener(PrintPreview preview) {
      super();
      this.preview = preview;
   }

   /**
    * Header and footer text is read first because pagination depends on it. The grid passed in is
    * only a request; the pages across and down that come back replace it and the two fields.
    */
   public final void actionPerformed(ActionEvent event) {
      this.preview.updateHeaderFooterStrings();
      // The printer's preview page is set just before paginate and reset right after it, so the
      // change lasts only for this one pagination pass.
      this.preview.printer.setPreviewPage(-2);
      Vector2i newPageCount = this.preview.printer.paginate(this.preview.originalSettings.pageFormat, this.preview.pagesAcross, this.preview.pagesDown, this.preview.headerStrings, this.preview.footerStrings);
      this.preview.printer.reset();
      // The returned x is pages across and y is pages down. Both text fields show the new numbers
      // before the repaint is queued.
      this.preview.pagesAcross = newPageCount.x;
      this.preview.pagesDown = newPageCount.y;
      this.preview.pagesWideField.setText(Integer.toString(this.preview.pagesAcross));
      this.preview.pagesHighField.setText(Integer.toString(this.preview.pagesDown));
      this.preview.repaintLater();
   }
}
