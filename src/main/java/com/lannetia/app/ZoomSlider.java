/*
 * A slider whose orientation, range, starting value and major tick spacing all come from the
 * constructor arguments.
 */
package com.lannetia.app;

import javax.swing.JSlider;

/** The zoom slider under a canvas of the document. */
public final class ZoomSlider extends JSlider
{
  public ZoomSlider(int orientation, int min, int max, int value, int majorTickSpacing, FLDocument document)
  {
    super(orientation, min, max, value);
    setMajorTickSpacing(majorTickSpacing);
  }
}
