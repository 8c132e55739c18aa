/*
 * Builds a kite outline with corners at the origin, at (-len/2, plus or minus h/2), and at (-len,
 * 0), where len is about 1.618 h. A fill rectangle runs from x = -len/2 to the origin. The stroke
 * is the polygon rounded by -insetW when insetW is positive, and the plain polygon otherwise.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.Point2dList;
import unnamed.Rect2d;

public final class Kite extends Arrowhead
{
  @Override
  public final PathPair createShapes (double w, double h, double insetW)
  {
    double h2 = h * 0.5;
    double len = h * 1.618033988749895;
    double len2 = len * 0.5;

    GeneralPath p1 = new GeneralPath ();
    GeneralPath p2 = new GeneralPath ();

    // The left edge -len/2 equals the x of the side corners b and d, so the fill covers the front
    // half; for h = 10 that is about -8.09 to 0.
    Rect2d rect = new Rect2d (-len * 0.5, -h2, 0, h2, (byte) 0);
    GraphicsUtils.addRectangle (p1, rect, true);

    Point2 a = Point2.ORIGIN;
    Point2 b = new Point2 (-len2, h2);
    Point2 c = new Point2 (-len, 0);
    Point2 d = new Point2 (-len2, -h2);

    Point2dList points = new Point2dList (4);
    points.add (a);
    points.add (b);
    points.add (c);
    points.add (d);

    if (insetW > 0)
      GraphicsUtils.addRoundedPolygon (p2, points, -insetW);
    else
      GraphicsUtils.addPolygon (p2, points);

    return new PathPair (p1, p2);
  }
}
