/*
 * Builds a rectangular end cap, one stroke width long and one stroke width tall, ending at the
 * local origin.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Rect2d;

public final class ChevronArrowhead extends Arrowhead
{
   @Override
   public final PathPair createShapes(double strokeWidth, double length, double shadowWidth)
   {
      double h = strokeWidth / 2;
      GeneralPath path = new GeneralPath();
      // The rectangle runs from x = -strokeWidth to 0 and from y = -h to h. With strokeWidth 4
      // that is x from -4 to 0 and y from -2 to 2.
      Rect2d r = new Rect2d(-strokeWidth, -h, 0, h, (byte)0);

      if (shadowWidth > 0)
      {
         // When a shadow is drawn, the rectangle is inset by the negative shadow width before it
         // is added.
         r = r.insetXY(-shadowWidth, -shadowWidth);
         GraphicsUtils.addRectangle(path, r, true);
      }
      else
         GraphicsUtils.addRectangle(path, r, true);

      // Only the second path of the pair is set, and the first is left null.
      return new PathPair(null, path);
   }
}
