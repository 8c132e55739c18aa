/*
 * Builds an h by h square that ends at the origin. When insetW is positive, only the stroke gets
 * the square, first passed through insetXY(-insetW, -insetW), and the fill path stays empty.
 * Otherwise both paths get the square, and the stroke also gets a copy inset by w with the flag
 * false.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Rect2d;

public final class Rectangle2 extends Arrowhead
{
  @Override
  public final PathPair createShapes (double w, double h, double insetW)
  {
    double h2 = h * 0.5;

    GeneralPath p1 = new GeneralPath ();
    GeneralPath p2 = new GeneralPath ();

    // For h = 10, the square spans x from -10 to 0 and y from -5 to 5.
    Rect2d rect = new Rect2d (-h, -h2, 0, h2, (byte) 0);

    if (insetW > 0)
      {
        rect = rect.insetXY (-insetW, -insetW);
        GraphicsUtils.addRectangle (p2, rect, true);
      }
    else
      {
        GraphicsUtils.addRectangle (p2, rect, true);
        GraphicsUtils.addRectangle (p1, rect, true);
        GraphicsUtils.addRectangle (p2, rect.insetXY (w, w), false);
      }

    return new PathPair (p1, p2);
  }
}
