/*
 * Builds a triangular arrowhead that points at the origin, with its base at x = -len, where len is
 * about 1.618 times h. It returns a fill path and a stroke path as a PathPair. When insetW is
 * positive, the stroke is a single rounded triangle offset by -insetW. Otherwise the stroke holds
 * the triangle plus a rounded triangle built with w and the flag false.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.Rect2d;

public final class Arrowhead2 extends Arrowhead
{
  @Override
  public final PathPair createShapes (double w, double h, double insetW)
  {
    double h2 = h * 0.5;
    double len = h * 1.618033988749895;

    GeneralPath p1 = new GeneralPath ();
    GeneralPath p2 = new GeneralPath ();

    // The fill band covers the full height from x = -len + w/2 to 0; for h = 10 and w = 2 that is
    // about -15.18 to 0.
    Rect2d rect = new Rect2d (-len + w / 2, -h2, 0, h2, (byte) 0);
    GraphicsUtils.addRectangle (p1, rect, true);

    Point2 a = Point2.ORIGIN;
    Point2 b = new Point2 (-len, h2);
    Point2 c = new Point2 (-len, -h2);

    if (insetW > 0)
      GraphicsUtils.addRoundedTriangle (p2, a, b, c, -insetW);
    else
      {
        GraphicsUtils.addTriangle (p2, a, b, c);
        GraphicsUtils.addRoundedTriangle (p2, a, b, c, w, false);
      }

    return new PathPair (p1, p2);
  }
}
