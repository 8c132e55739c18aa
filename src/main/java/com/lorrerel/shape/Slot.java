/*
 * Builds two full-height bars: a fill bar w/4 wide that ends at the origin and, directly behind
 * it, a stroke bar w wide. When insetW is positive, the stroke bar is first passed through
 * insetXY(-insetW, -insetW). h sets only the height.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Rect2d;

public final class Slot extends Arrowhead
{
  @Override
  public final PathPair createShapes (double w, double h, double insetW)
  {
    double h2 = h * 0.5;
    double lenblack = w * 0.25;
    double lenwhite = w;

    GeneralPath p1 = new GeneralPath ();
    GeneralPath p2 = new GeneralPath ();

    Rect2d rect = new Rect2d (-lenblack, -h2, 0, h2, (byte) 0);
    GraphicsUtils.addRectangle (p1, rect, true);

    // For w = 4, the fill spans x from -1 to 0 and the stroke bar spans -5 to -1.
    rect = new Rect2d (-lenblack - lenwhite, -h2, -lenblack, h2, (byte) 0);
    if (insetW > 0)
      {
        rect = rect.insetXY (-insetW, -insetW);
        GraphicsUtils.addRectangle (p2, rect, true);
      }
    else
      GraphicsUtils.addRectangle (p2, rect, true);

    return new PathPair (p1, p2);
  }
}
