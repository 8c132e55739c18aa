/*
 * Draws an open V as one path and returns the outline of its stroke as a fillable shape.
 */
package com.lorrerel.shape;

import java.awt.BasicStroke;
import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;

/**
 * Two lines of the stroke width run back from the tip at the origin to x = -len, h apart at
 * their ends. The shadow widens the lines by insetW on each side.
 */
public final class LineArrowhead extends Arrowhead
{
  @Override
  public final PathPair createShapes (double w, double h, double insetW)
  {
    double h2 = h * 0.5;
    // With h = 10, len ≈ 16.18, so the arms run from (-16.18, -5) and (-16.18, 5) to the tip.
    double len = h * 1.618033988749895;

    GeneralPath lines = new GeneralPath ();
    GraphicsUtils.moveTo (lines, new Point2 (-len, -h2));
    GraphicsUtils.lineTo (lines, Point2.ORIGIN);
    GraphicsUtils.lineTo (lines, new Point2 (-len, h2));

    // The bevel join cuts off the point where the arms meet at the tip, and butt caps stop the
    // arms at their far ends. The width is w plus twice insetW, but only when insetW is positive.
    BasicStroke stroke = new BasicStroke ((float) (w + 2 * Math.max (insetW, 0)), BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
    return new PathPair (null, new GeneralPath (stroke.createStrokedShape (lines)));
  }
}
