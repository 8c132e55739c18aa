/*
 * Builds a diamond with corners at the origin, at (-len/2, plus or minus h/2), and at the rear
 * point (-len, 0), where len is about 1.618 h. The fill rectangle's left edge comes from a point
 * that MiscUtils.bulgeControlPoint derives at the rear corner for width w. The stroke is the
 * polygon, either rounded by -insetW or with a w-based rounded copy added.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.MathUtil;
import com.lorrerel.MiscUtils;
import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.Point2dList;
import unnamed.Rect2d;

public final class Diamond extends Arrowhead
{
  @Override
  public final PathPair createShapes (double w, double h, double insetW)
  {
    double h2 = h * 0.5;
    double len = h * 1.618033988749895;
    double len2 = len * 0.5;

    GeneralPath p1 = new GeneralPath ();
    GeneralPath p2 = new GeneralPath ();

    Point2 a = Point2.ORIGIN;
    Point2 b = new Point2 (-len2, h2);
    Point2 c = new Point2 (-len, 0);
    Point2 d = new Point2 (-len2, -h2);

    // q is computed for the corner at c, passed as the middle argument between its neighbours b
    // and d.
    Point2 q = MiscUtils.bulgeControlPoint (b, c, d, w);

    // The left edge is the midpoint of q.x and c.x; with t = 0.5 the order of the two ends makes
    // no difference.
    Rect2d rect = new Rect2d (MathUtil.lerp (0.5, q.x, c.x), -h2, 0, h2, (byte) 0);
    GraphicsUtils.addRectangle (p1, rect, true);

    // The points run a, b, c, d around the outline, and both polygon branches use this order.
    Point2dList points = new Point2dList (4);
    points.add (a);
    points.add (b);
    points.add (c);
    points.add (d);

    if (insetW > 0)
      GraphicsUtils.addRoundedPolygon (p2, points, -insetW);
    else
      {
        GraphicsUtils.addPolygon (p2, points);
        GraphicsUtils.addRoundedPolygon (p2, points, w, false);
      }

    return new PathPair (p1, p2);
  }
}
