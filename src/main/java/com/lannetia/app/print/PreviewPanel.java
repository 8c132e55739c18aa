/*
 * A label held at the given preferred width and height, with its content centred horizontally.
 */
package com.lannetia.app.print;

import java.awt.Dimension;

import javax.swing.JLabel;

/** Shows the preview image of the current page, centred in a fixed area. */
final class PreviewPanel extends JLabel {
  PreviewPanel(PrintPreview preview, int width, int height) {
    setPreferredSize(new Dimension(width, height));
    setHorizontalAlignment(CENTER);
  }
}
