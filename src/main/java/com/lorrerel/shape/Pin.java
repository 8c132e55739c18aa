/*
 * Builds only a stroke path: a triangle with its tip at (-len, 0) and its base on x = 0, plus a
 * circle of radius h/2 centered at (-len - h/2 + w/2, 0), so the circle reaches w/2 past the tip.
 * A positive insetW rounds the triangle by -insetW and grows the circle by insetW. The fill is
 * null.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;

public final class Pin extends Arrowhead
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
    Point2 c = new Point2 (-len - h2 + w / 2, 0);

    if (insetW > 0)
      {
        GraphicsUtils.addRoundedTriangle (p2, tip, p2a, p2b, -insetW);
        GraphicsUtils.addCircle (p2, c, h2 + insetW, true);
      }
    else
      {
        GraphicsUtils.addTriangle (p2, tip, p2a, p2b);
        GraphicsUtils.addCircle (p2, c, h2, true);
      }

    return new PathPair (null, p2);
  }
}
