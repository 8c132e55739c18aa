/*
 * Rounded-rectangle shape whose three layers grow the corner radius by the same amount as the
 * bounds. The base uses radius, the fill adds the stroke width, and the stroke layer adds the
 * shadow size as well. Each layer's rectangle is also grown by half a pixel on each side.
 */
package com.lorrerel.shape;

import java.awt.Shape;

import com.lorrerel.PluginMarker;
import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Rect2d;

public class BorderShape extends RectShape {
   private double radius;

   public BorderShape(PluginMarker scene, Rect2d bounds, double radius) {
      super(scene, bounds);
      this.radius = radius;
   }

   @Override
   public Shape createBaseShape() {
      // The arc size passed is a diameter; a radius of 4 gives 8.
      double arcDiameter = radius * 2;
      final Rect2d bounds = getBounds().insetXY(-0.5, -0.5);
      return GraphicsUtils.createRoundRect(bounds, arcDiameter);
   }

   @Override
   public Shape createFillShape() {
      // Matching the growth of getFillBounds keeps the corners concentric; radius 4 with stroke
      // width 1 gives 10.
      double arcDiameter = (radius + getStrokeWidth()) * 2;
      final Rect2d bounds = getFillBounds().insetXY(-0.5, -0.5);
      return GraphicsUtils.createRoundRect(bounds, arcDiameter);
   }

   @Override
   public Shape createStrokeShape() {
      // With radius 4, stroke 1 and shadow 4 this gives 18.
      double arcDiameter = (radius + getStrokeWidth() + getShadowSize()) * 2;
      final Rect2d bounds = getStrokeBounds().insetXY(-0.5, -0.5);
      return GraphicsUtils.createRoundRect(bounds, arcDiameter);
   }
}
