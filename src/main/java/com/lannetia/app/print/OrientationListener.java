/*
 * Reacts to the paper-units combo box, where index 1 means millimetres and any other index inches.
 * The width and height fields are re-read with the reader for the unit being left, the new unit is
 * recorded, and margins that no longer fit are reset with a warning.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class OrientationListener implements ActionListener {
   private PrintPreview preview;

   OrientationListener(PrintPreview preview) {
      super();
      this.preview = preview;
   }

   public final void actionPerformed(ActionEvent e) {
      boolean metric = ((JComboBox)e.getSource()).getSelectedIndex() == 1;
      this.preview.sizeChangeListener.syncEnabled = false;
      // paperMetric still holds the old unit here, so reselecting the unit already in use reads
      // nothing.
      if (metric && !this.preview.paperMetric) {
         this.preview.paperWidth = PrintPreview.readInchesField(this.preview.paperWidthField);
         this.preview.paperHeight = PrintPreview.readInchesField(this.preview.paperHeightField);
      } else if (!metric && this.preview.paperMetric) {
         this.preview.paperWidth = PrintPreview.readMillimetresField(this.preview.paperWidthField);
         this.preview.paperHeight = PrintPreview.readMillimetresField(this.preview.paperHeightField);
      }

      this.preview.sizeChangeListener.syncEnabled = true;
      this.preview.paperMetric = metric;
      // Margin indices 0 and 1 come off the width and 2 and 3 off the height; a negative result in
      // either direction triggers the warning and the reset.
      if (this.preview.paperWidth - this.preview.marginValues[0] - this.preview.marginValues[1] < 0.0 || this.preview.paperHeight - this.preview.marginValues[2] - this.preview.marginValues[3] < 0.0) {
         this.preview.showMarginsReducedWarning();
         this.preview.resetMargins();
      }

   }
}
