/*
 * Builds a triangle that points at the origin with its base at x = -len, where len is about 1.618
 * h. When insetW is positive, the stroke is a rounded triangle offset by -insetW and the fill
 * covers x from -len/2 to 0. Otherwise, corner points for width w from MiscUtils.bulgeControlPoint
 * set both the fill's left edge and a single stroke outline.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.MathUtil;
import com.lorrerel.MiscUtils;
import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.Rect2d;

public final class Shield extends Arrowhead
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

    if (insetW > 0)
      {
        GraphicsUtils.addRoundedTriangle (p2, a, b, c, -insetW);

        Rect2d rect = new Rect2d (-len / 2, -h2, 0, h2, (byte) 0);
        GraphicsUtils.addRectangle (p1, rect, true);
      }
    else
      {
        // q, r and s belong to the corners a, b and c; each call passes its corner as the middle
        // argument.
        Point2 q = MiscUtils.bulgeControlPoint (c, a, b, w);
        Point2 r = MiscUtils.bulgeControlPoint (a, b, c, w);
        Point2 s = MiscUtils.bulgeControlPoint (b, c, a, w);

        // The left edge sits halfway between the origin and q.x.
        Rect2d rect = new Rect2d (MathUtil.lerp (0.5, a.x, q.x), -h2, 0, h2, (byte) 0);
        GraphicsUtils.addRectangle (p1, rect, true);

        // A single closed subpath runs along the outer side from a to b, then through the inner
        // points r, q and s, then out to c, and closes back to a.
        GraphicsUtils.moveTo (p2, a);
        GraphicsUtils.lineTo (p2, b);
        GraphicsUtils.lineTo (p2, r);
        GraphicsUtils.lineTo (p2, q);
        GraphicsUtils.lineTo (p2, s);
        GraphicsUtils.lineTo (p2, c);
        p2.closePath ();
      }

    return new PathPair (p1, p2);
  }
}
