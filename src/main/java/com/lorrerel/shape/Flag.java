/*
 * Builds a triangle with its base on x = 0 and its tip at (-len, 0), plus a dot of radius h/2
 * centered just beyond the tip, and a fill rectangle centered on that dot. When insetW is
 * positive, the dot and the triangle are each enlarged using insetW. Otherwise the stroke holds
 * the triangle and two circles whose radii differ by w.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.Rect2d;
import unnamed.Vector2;

public final class Flag extends Arrowhead
{
  @Override
  public final PathPair createShapes (double w, double h, double insetW)
  {
    double h2 = h * 0.5;
    double len = h * 1.618033988749895;

    GeneralPath p1 = new GeneralPath ();
    GeneralPath p2 = new GeneralPath ();

    Point2 a = new Point2 (-len, 0); // tip
    Point2 b = new Point2 (0, -h2);
    Point2 c = new Point2 (0, h2);

    // The dot's right edge is d.x + h2 = -len + w/2, so it overlaps the tip by w/2; for h = 10 and
    // w = 2 the center lies at about x = -20.18.
    Point2 d = new Point2 (-len - h2 + w / 2, 0); // dot center
    Point2 corner = Point2.ORIGIN;
    // The fill rectangle is w narrower than the dot's diameter: 8 wide by 10 tall for h = 10 and w
    // = 2.
    Vector2 size = new Vector2 (h - w, h);
    Rect2d rect = (new Rect2d (corner, size)).centeredAt (d);
    GraphicsUtils.addRectangle (p1, rect, true);

    if (insetW > 0)
      {
        GraphicsUtils.addCircle (p2, d, h2 + insetW, false);
        GraphicsUtils.addRoundedTriangle (p2, a, b, c, -insetW);
      }
    else
      {
        GraphicsUtils.addTriangle (p2, a, b, c);
        GraphicsUtils.addCircle (p2, d, h2, true);
        GraphicsUtils.addCircle (p2, d, h2 - w, false);
      }

    return new PathPair (p1, p2);
  }
}
