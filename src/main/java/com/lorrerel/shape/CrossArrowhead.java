/*
 * Builds the cross as two crossing line segments and returns the outline of their stroke as a
 * filled path.
 */
package com.lorrerel.shape;

import java.awt.BasicStroke;
import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;

/**
 * An X of the stroke width across the edge, h wide and h high, centred at (-h / 2, 0).
 */
public final class CrossArrowhead extends Arrowhead
{
  @Override
  public final PathPair createShapes (double w, double h, double insetW)
  {
    double h2 = h * 0.5;

    GeneralPath lines = new GeneralPath ();
    // The first stroke runs from (-h, -h/2) to (0, h/2) and the second from (-h, h/2) to (0,
    // -h/2). With h = 10 they cross at (-5, 0).
    GraphicsUtils.moveTo (lines, new Point2 (-h, -h2));
    GraphicsUtils.lineTo (lines, new Point2 (0, h2));
    GraphicsUtils.moveTo (lines, new Point2 (-h, h2));
    GraphicsUtils.lineTo (lines, new Point2 (0, -h2));

    // The stroke is w wide plus insetW on each side, so w = 2 and insetW = 1 give 4; a negative
    // insetW adds nothing. Butt caps end each line exactly at its end points.
    BasicStroke stroke = new BasicStroke ((float) (w + 2 * Math.max (insetW, 0)), BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
    return new PathPair (null, new GeneralPath (stroke.createStrokedShape (lines)));
  }
}
