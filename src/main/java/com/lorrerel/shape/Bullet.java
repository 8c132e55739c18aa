/*
 * Builds a round arrowhead: a circle of radius h/2 centered at (-h/2, 0), so it touches the
 * origin, plus a full-height fill rectangle. A positive insetW grows the circle's radius by
 * insetW. Otherwise the stroke gets that circle and a second circle of radius h/2 - w with the
 * flag reversed.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.Rect2d;

public final class Bullet extends Arrowhead
{
  @Override
  public final PathPair createShapes (double w, double h, double insetW)
  {
    double h2 = h * 0.5;

    GeneralPath p1 = new GeneralPath ();
    GeneralPath p2 = new GeneralPath ();

    // For h = 10 and w = 2, the fill runs from x = -9 to 0 while the circle spans -10 to 0.
    Rect2d rect = new Rect2d (-h + w / 2, -h2, 0, h2, (byte) 0);
    GraphicsUtils.addRectangle (p1, rect, true);
    Point2 c = new Point2 (-h2, 0);

    if (insetW > 0)
      GraphicsUtils.addCircle (p2, c, h2 + insetW, true);
    else
      {
        GraphicsUtils.addCircle (p2, c, h2, true);
        GraphicsUtils.addCircle (p2, c, h2 - w, false);
      }

    return new PathPair (p1, p2);
  }
}
