/*
 * Builds only a stroke path: a triangle with its tip at (-len, 0), where len is about 1.618 h, and
 * its base on x = 0. The triangle is rounded by -insetW when insetW is positive. The returned
 * PathPair has a null fill, so code reading fill gets null for this shape.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;

public final class OpenTriangle extends Arrowhead
{
  @Override
  public final PathPair createShapes (double w, double h, double insetW)
  {
    double h2 = h * 0.5;
    double len = h * 1.618033988749895;

    GeneralPath p2 = new GeneralPath ();

    Point2 tip = new Point2 (-len, 0);
    Point2 p2a = new Point2 (0, -h2);
    Point2 p2b = new Point2 (0, h2);

    if (insetW > 0)
      GraphicsUtils.addRoundedTriangle (p2, tip, p2a, p2b, -insetW);
    else
      {
        GraphicsUtils.addTriangle (p2, tip, p2a, p2b);
      }

    return new PathPair (null, p2);
  }
}
