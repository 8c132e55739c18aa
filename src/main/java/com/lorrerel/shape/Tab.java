/*
 * Builds a triangle that points at the origin with its base at x = -len, where len is about 1.618
 * h, and a full-height fill rectangle over the front half from -len/2 to 0. The stroke is the
 * triangle rounded by -insetW when insetW is positive, and the plain triangle otherwise.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.Rect2d;

public final class Tab extends Arrowhead
{
  @Override
  public final PathPair createShapes (double w, double h, double insetW)
  {
    double h2 = h * 0.5;
    double len = h * 1.618033988749895;

    GeneralPath p1 = new GeneralPath ();
    GeneralPath p2 = new GeneralPath ();

    Point2 a = Point2.ORIGIN;
    Point2 b = new Point2 (-len, h2);
    Point2 c = new Point2 (-len, -h2);

    // For h = 10, the fill spans x from about -8.09 to 0 and y from -5 to 5.
    Rect2d rect = new Rect2d (-len / 2, -h2, 0, h2, (byte) 0);
    GraphicsUtils.addRectangle (p1, rect, true);

    if (insetW > 0)
      GraphicsUtils.addRoundedTriangle (p2, a, b, c, -insetW);
    else
      {
        GraphicsUtils.addTriangle (p2, a, b, c);
      }

    return new PathPair (p1, p2);
  }
}
