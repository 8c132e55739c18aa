/*
 * Draws one triangle into a path, with corners at the origin, (-len, 0) and (-len, -h/2).
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;

/**
 * One barb of a solid arrowhead: the triangle from the tip at the origin back to x = -len, on
 * the negative y side of the edge only.
 */
public final class HalfArrowhead extends Arrowhead
{
  @Override
  public final PathPair createShapes (double w, double h, double insetW)
  {
    double h2 = h * 0.5;
    // len is about 1.618 times h: with h = 10 the triangle runs back to x ≈ -16.18 and down to y =
    // -5.
    double len = h * 1.618033988749895;

    GeneralPath p2 = new GeneralPath ();

    Point2 a = Point2.ORIGIN;
    Point2 b = new Point2 (-len, 0);
    Point2 c = new Point2 (-len, -h2);

    // Only a positive insetW selects the rounded triangle, which is given -insetW.
    if (insetW > 0)
      GraphicsUtils.addRoundedTriangle (p2, a, b, c, -insetW);
    else
      GraphicsUtils.addTriangle (p2, a, b, c);

    return new PathPair (null, p2);
  }
}
