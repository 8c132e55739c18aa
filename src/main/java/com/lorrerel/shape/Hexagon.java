/*
 * Starts from a triangle that points at the origin with its base at x = -len, where len is about
 * 1.618 h. From it, builds a six-point polygon that runs from the origin down to y = w/2, back
 * along that line to q's x, then through q and r to the base corner c at y = -h/2. The fill
 * rectangle covers only y from -h/2 to 0. A positive insetW strokes the polygon rounded by
 * -insetW; otherwise the polygon is stroked unchanged.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.MathUtil;
import com.lorrerel.MiscUtils;
import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.Point2dList;
import unnamed.Rect2d;

public final class Hexagon extends Arrowhead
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

    // q belongs to the corner at a and r to the corner at c; each call passes its corner as the
    // middle argument.
    Point2 q = MiscUtils.bulgeControlPoint (c, a, b, w);
    MiscUtils.bulgeControlPoint (a, b, c, w);
    Point2 r = MiscUtils.bulgeControlPoint (b, c, a, w);

    double w2 = w / 2;

    // fillP1 and fillP2 lie w/2 below the axis, at x = 0 and at q's x.
    Point2 fillP1 = new Point2 (0, w2);
    Point2 fillP2 = new Point2 (q.x, w2);

    Point2dList points = new Point2dList (6);
    points.add (a);
    points.add (fillP1);
    points.add (fillP2);
    points.add (q);
    points.add (r);
    points.add (c);

    if (insetW > 0)
      {
        // Both rectangles end at y = 0, so the fill covers only the half from y = -h2 to the axis;
        // in this branch the left edge is -len/2.
        Rect2d rect = new Rect2d (-len / 2, -h2, 0, 0, (byte) 0);
        GraphicsUtils.addRectangle (p1, rect, true);
        GraphicsUtils.addRoundedPolygon (p2, points, -insetW);
      }
    else
      {
        // Without an inset, the left edge is midway between the origin and q.x.
        Rect2d rect = new Rect2d (MathUtil.lerp (0.5, a.x, q.x), -h2, 0, 0, (byte) 0);
        GraphicsUtils.addRectangle (p1, rect, true);
        GraphicsUtils.addPolygon (p2, points);
      }
    return new PathPair (p1, p2);
  }
}
