/*
 * Draws two solid triangles into one path, one behind the other along the negative x axis.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;

/**
 * Two solid triangles in a row, each h high and len / 2 long: the first has its tip at the
 * origin, the second at the first one's base.
 */
public final class DoubleArrowhead extends Arrowhead
{
  @Override
  public final PathPair createShapes (double w, double h, double insetW)
  {
    double h2 = h * 0.5;
    // Each triangle is about 1.618 times h / 2 long. With h = 10, len2 is about 8.09, so the first
    // triangle spans x = 0 to -8.09 and the second spans -8.09 to -16.18.
    double len2 = h * 1.618033988749895 * 0.5;

    GeneralPath p2 = new GeneralPath ();

    for (int i = 0; i < 2; i++)
      {
        Point2 a = new Point2 (-i * len2, 0);
        Point2 b = new Point2 (-(i + 1) * len2, h2);
        Point2 c = new Point2 (-(i + 1) * len2, -h2);

        // A positive insetW draws each triangle rounded, passing -insetW; zero or a negative value
        // draws it plain.
        if (insetW > 0)
          GraphicsUtils.addRoundedTriangle (p2, a, b, c, -insetW);
        else
          GraphicsUtils.addTriangle (p2, a, b, c);
      }

    return new PathPair (null, p2);
  }
}
