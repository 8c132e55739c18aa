/*
 * Plain rectangle shape: each layer is its bounds rectangle used as is, with no half-pixel growth.
 */
package com.lorrerel.shape;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import com.lorrerel.PluginMarker;
import unnamed.Rect2d;

public class RectangleShape extends RectShape {
   public RectangleShape(PluginMarker scene, Rect2d bounds) {super(scene, bounds);}

   @Override
   public final Shape createBaseShape() {
      final Rect2d bounds = getBounds();
      // The base is exactly getBounds; a 10x10 base at (0,0) covers 0 to 10 on each axis.
      return new Rectangle2D.Double(bounds.origin.x, bounds.origin.y, bounds.size.x, bounds.size.y);
   }

   @Override
   public final Shape createFillShape() {
      // Grown by the stroke width; with the default width of 1 the 10x10 base becomes 12x12.
      final Rect2d bounds = getFillBounds();
      return new Rectangle2D.Double(bounds.origin.x, bounds.origin.y, bounds.size.x, bounds.size.y);
   }

   @Override
   public final Shape createStrokeShape() {
      // Grown further by the shadow size; with the default of 4 the 12x12 fill becomes 20x20.
      final Rect2d bounds = getStrokeBounds();
      return new Rectangle2D.Double(bounds.origin.x, bounds.origin.y, bounds.size.x, bounds.size.y);
   }
}
