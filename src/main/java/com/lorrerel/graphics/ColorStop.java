/*
 * Holds one gradient stop: a position and its color; ColorGradient reads both fields directly.
 */
package com.lorrerel.graphics;

/** An individual section of a ColorGradient. */
public final class ColorStop {
   double position;
   ColorRGB color;

   public ColorStop(double position, ColorRGB color) {
      this.position = position;
      this.color = color;
   }

   public final double getPosition() {
      return position;
   }
}
