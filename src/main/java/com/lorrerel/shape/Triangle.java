/*
 * Builds a triangle with its base on x = 0 and its tip at (-len, 0), where len is about 1.618 h. A
 * positive insetW produces only a rounded stroke offset by -insetW and leaves the fill path empty.
 * Otherwise, corner points for width w from MiscUtils.bulgeControlPoint set both the fill's left
 * edge and a single stroke outline.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.MiscUtils;
import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.Rect2d;

public final class Triangle extends Arrowhead
{
  @Override
  public final PathPair createShapes (double w, double h, double insetW)
  {
	// x is the x coordinate of the base corners c and d.
	double x = 0.0;
    double h2 = h * 0.5;
    double len = h * 1.618033988749895;

    GeneralPath p1 = new GeneralPath ();
    GeneralPath p2 = new GeneralPath ();

    Point2 c = new Point2 (x, -h2);
    Point2 d = new Point2 (x, h2);
    Point2 a = new Point2 (-len, 0);

    if (insetW > 0)
      GraphicsUtils.addRoundedTriangle (p2, c, d, a, -insetW);
    else
      {
        // q, r and s belong to the corners c, d and a; each call passes its corner as the middle
        // argument.
        Point2 q = MiscUtils.bulgeControlPoint (a, c, d, w);
        Point2 r = MiscUtils.bulgeControlPoint (c, d, a, w);
        Point2 s = MiscUtils.bulgeControlPoint (d, a, c, w);

        // Halving q.x puts the left edge midway between q.x and the base at x = 0.
        Rect2d rect = new Rect2d (q.x / 2, -h2, 0, h2, (byte) 0);
        GraphicsUtils.addRectangle (p1, rect, true);
        
        // A single closed subpath runs from c inward through q, s and r, out to d, then along the
        // outer sides from d to a, and closes from a back to c.
        GraphicsUtils.moveTo (p2, c);
        GraphicsUtils.lineTo (p2, q);
        GraphicsUtils.lineTo (p2, s);
        GraphicsUtils.lineTo (p2, r);
        GraphicsUtils.lineTo (p2, d);
        GraphicsUtils.lineTo (p2, a);
        p2.closePath ();
      }

    return new PathPair (p1, p2);
  }
}
