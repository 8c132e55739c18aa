/*
 * Adds one square to a path, built by Rect2d from -h, -h/2, 0 and h/2; with h = 6 these are -6,
 * -3, 0 and 3.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Rect2d;

/**
 * A solid square of side h from x = -h to 0, centred on y = 0.
 */
public final class SquareArrowhead extends Arrowhead
{
  @Override
  public final PathPair createShapes (double w, double h, double insetW)
  {
    double h2 = h * 0.5;

    GeneralPath p2 = new GeneralPath ();

    Rect2d rect = new Rect2d (-h, -h2, 0, h2, (byte) 0);
    // Only a positive insetW is applied, as -insetW on both axes.
    if (insetW > 0)
      rect = rect.insetXY (-insetW, -insetW);
    GraphicsUtils.addRectangle (p2, rect, true);

    return new PathPair (null, p2);
  }
}
