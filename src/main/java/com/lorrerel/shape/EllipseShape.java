/*
 * Ellipse shape inscribed in each of the three bounds layers, with each layer grown by half a
 * pixel on each side.
 */
package com.lorrerel.shape;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

import com.lorrerel.PluginMarker;
import unnamed.Rect2d;

public class EllipseShape extends RectShape {
   public EllipseShape(PluginMarker scene, Rect2d bounds) {super(scene, bounds);}

   @Override
   public final Shape createBaseShape() {
      Rect2d b = getBounds();
      // A 10x10 base at (0,0) becomes a box from -0.5 to 10.5, so the ellipse spans 11 by 11.
      b = b.insetXY(-0.5, -0.5);
      return new Ellipse2D.Double(b.origin.x, b.origin.y, b.size.x, b.size.y);
   }

   @Override
   public final Shape createFillShape() {
      Rect2d b = getFillBounds();
      b = b.insetXY(-0.5, -0.5);
      // Uses the fill bounds, which are already grown by the stroke width.
      return new Ellipse2D.Double(b.origin.x, b.origin.y, b.size.x, b.size.y);
   }

   @Override
   public final Shape createStrokeShape() {
      Rect2d b = getStrokeBounds();
      // Uses the stroke bounds, which are grown by both the stroke width and the shadow size.
      b = b.insetXY(-0.5, -0.5);
      return new Ellipse2D.Double(b.origin.x, b.origin.y, b.size.x, b.size.y);
   }
}
