/*
 * Applies a predefined paper size picked in a combo box to the print preview. It fills the size
 * fields and the units combo, stores the size in points, and resets the margins when they no
 * longer fit. It then backs up the settings, recounts the pages and repaints; the custom entry
 * changes nothing.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class PaperSizeSelectListener implements ActionListener {
   private PrintPreview preview;

   PaperSizeSelectListener(PrintPreview preview) {
      super();
      this.preview = preview;
   }

   public final void actionPerformed(ActionEvent e) {
      PaperSize paper = (PaperSize)((JComboBox)e.getSource()).getSelectedItem();
      if (!paper.isCustom()) {
         this.preview.sizeChangeListener.syncEnabled = false;
         this.preview.paperWidthField.setText(Double.toString(paper.getWidth()));
         this.preview.paperHeightField.setText(Double.toString(paper.getHeight()));
         // paperMetric is set before the units combo, so OrientationListener, which compares the
         // combo choice with paperMetric, finds no unit change to convert.
         this.preview.paperMetric = paper.isMetric();
         this.preview.paperUnitsCombo.setSelectedIndex(this.preview.paperMetric ? 1 : 0);
         this.preview.sizeChangeListener.syncEnabled = true;
         this.preview.paperWidth = paper.getWidthPoints();
         this.preview.paperHeight = paper.getHeightPoints();
         if (this.preview.paperWidth - this.preview.marginValues[0] - this.preview.marginValues[1] < 0.0 || this.preview.paperHeight - this.preview.marginValues[2] - this.preview.marginValues[3] < 0.0) {
            this.preview.resetMargins();
            this.preview.showMarginsReducedWarning();
         }

         this.preview.backupSettings();
         this.preview.refreshPageCount(true);
         this.preview.repaintLater();
      }

   }
}
