/*
 * Builds a triangle whose base lies on x = 0 and whose tip sits at x = -len, where len is about
 * 1.618 h. The fill rectangle's left edge allows for how far a line of width w reaches along the
 * slanted sides. The stroke is a rounded triangle offset by -insetW when insetW is positive;
 * otherwise it is the triangle plus a rounded triangle built with w.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.Rect2d;

public final class Chevron extends Arrowhead
{
  @Override
  public final PathPair createShapes (double w, double h, double insetW)
  {
    double h2 = h * 0.5;
    double len = h * 1.618033988749895;

    GeneralPath p1 = new GeneralPath ();
    GeneralPath p2 = new GeneralPath ();

    Point2 c = new Point2 (0, -h2); // top
    Point2 d = new Point2 (0, h2); // bottom
    Point2 a = new Point2 (-len, 0); // tip

    // ang1 and ang2 are the side directions from the tip, -atan(h2/len) and +atan(h2/len). The
    // sine argument is therefore pi minus that half angle, so ratio is the sine of half the tip
    // angle, about 0.295 for any positive h.
    double ang1 = Math.atan2 ((c.y - a.y), (c.x - a.x));
    double ang2 = Math.atan2 ((-a.y + d.y), (-a.x + d.x));
    double ratio = Math.sin ((2 * Math.PI + ang1 - ang2) / 2);

    // line width measured along the sides instead of across them
    double sideW = w * (1.0 / ratio);

    // With h = 10 and w = 2, sideW is about 6.77, so the fill starts near x = -16.18 + 3.39 =
    // -12.79.
    Rect2d rect = new Rect2d (-len + sideW / 2, -h2, 0, h2, (byte) 0);
    GraphicsUtils.addRectangle (p1, rect, true);

    if (insetW > 0)
      GraphicsUtils.addRoundedTriangle (p2, c, d, a, -insetW);
    else
      {
        GraphicsUtils.addTriangle (p2, c, d, a);
        GraphicsUtils.addRoundedTriangle (p2, c, d, a, w, false);
      }

    return new PathPair (p1, p2);
  }
}
