/*
 * A listener for the margin units combo box; index 1 means metric, and any other index means the
 * other units.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/** Rewrites the margin fields in the chosen units, index 1 being millimetres; the points stay. */
final class MarginUnitsListener implements ActionListener {
  private PrintPreview preview;

  MarginUnitsListener(PrintPreview preview) {
    this.preview = preview;
  }

  public final void actionPerformed(ActionEvent e) {
    boolean metric = ((JComboBox)e.getSource()).getSelectedIndex() == 1;
    // The loop runs only when the choice differs from marginMetric, and then it converts all four
    // margin fields. marginMetric is updated afterwards, so choosing the same units again converts
    // nothing.
    for (int i = 0; i < 4 && metric != preview.marginMetric; ++i) {
      if (metric) {
        PrintPreview.readInchesField(preview.marginFields[i]);
      } else {
        PrintPreview.readMillimetresField(preview.marginFields[i]);
      }
    }
    preview.marginMetric = metric;
  }
}
