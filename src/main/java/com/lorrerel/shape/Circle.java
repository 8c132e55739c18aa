/*
 * Builds a circle centered at (-h/2, 0) with radius h/2 + insetW as the stroke, and a fill
 * rectangle over the half of it from x = -h/2 to the origin.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.Rect2d;

public final class Circle extends Arrowhead
{
  @Override
  public final PathPair createShapes (double w, double h, double insetW)
  {
    double h2 = h * 0.5;

    GeneralPath p1 = new GeneralPath ();
    GeneralPath p2 = new GeneralPath ();

    Rect2d rect = new Rect2d (-h2, -h2, 0, h2, (byte) 0);
    GraphicsUtils.addRectangle (p1, rect, true);
    // There is no branch on insetW, so a zero or negative insetW shrinks the radius; for example,
    // h = 10 and insetW = -1 give radius 4.
    GraphicsUtils.addCircle (p2, new Point2 (-h2, 0), h2 + insetW, true);

    return new PathPair (p1, p2);
  }
}
