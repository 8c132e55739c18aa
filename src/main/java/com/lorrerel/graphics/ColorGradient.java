/*
 * Maps a position in the range 0 to 1 to a color by blending between stops kept sorted by position
 * in a TreeMap. addStop inserts a stop, or replaces the one already at that position. getColor
 * walks the stops in ascending order, starting from an implicit black stop at 0. Past the last
 * stop, it blends toward white at 1.
 */
package com.lorrerel.graphics;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

import com.lorrerel.MathUtil;

/** Describes a gradient using one or more color stops. */
public final class ColorGradient {
   /**
    * Keyed by position, so a second stop at the same position replaces the first.
    */
   private TreeMap stops;
   /**
    * Live values view of the map, ascending by position, so getColor also sees stops added after
    * construction.
    */
   private Collection stopValues;
   private static ColorStop defaultStart = new ColorStop(0, ColorRGB.BLACK);
   private static ColorStop defaultEnd = new ColorStop(0, ColorRGB.WHITE);

   public ColorGradient() {
      stops = new TreeMap();
      stopValues = stops.values();
   }

   public final void addStop(double position, ColorRGB color) {
      ColorStop stop = new ColorStop(position, color);
      stops.put(stop.getPosition(), stop);
   }

   public final ColorRGB getColor(double position) {
      ColorRGB color = null;

      // Positions outside 0 to 1 are clamped to the nearest end before the search.
      position = MathUtil.clampDouble(position, 0, 1);

      // Stands in as the previous stop until a real stop has been passed, so positions below the
      // first stop blend up from black.
      ColorStop previousStop = defaultStart;

      for (Iterator it = stopValues.iterator(); it.hasNext(); ) {
         ColorStop currentStop = (ColorStop)it.next();

         if (currentStop.position == position) {
            color = currentStop.color;
            break;
         } else if (currentStop.position > position) {
            // Fraction of the way position lies between the previous stop and this one, used as
            // the blend amount.
            double lerpAmt = MathUtil.inverseLerp(position, previousStop.position, currentStop.position);
            color = ColorRGB.interpolate(previousStop.color, currentStop.color, lerpAmt);
            break;
         }
         previousStop = currentStop;
      }

      // Reached when no stop lies at or beyond position, including when there are no stops at all;
      // the color then blends from the last stop passed, or from black, toward white.
      if (color == null) {
         double lerpAmt = MathUtil.inverseLerp(position, previousStop.position, 1);
         color = ColorRGB.interpolate(previousStop.color, defaultEnd.color, lerpAmt);
      }

      return color;
   }
}
