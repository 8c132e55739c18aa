/*
 * Base for ordered shape collections that paint their shapes in iterator order and compute their
 * combined bounds. draw skips shapes whose transform rectangle misses the current clip, and wraps
 * each painted shape in overridable before and after hooks.
 */
package com.lorrerel.shape;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.Iterator;
import java.util.Set;

import com.lorrerel.PluginMarker;
import unnamed.Rect2i;

public abstract class ShapeContainer
{
   public abstract Iterator iterator();

   public abstract Set keys();

   public void draw(Graphics2D g2, boolean printing)
   {
      Shape clip = g2.getClip();
      AbstractShape shape;

      for (Iterator iter = iterator(); iter.hasNext();)
      {
         shape = (AbstractShape)iter.next();

         Rect2i r = shape.getTransform();

         // A null clip means no clipping, so every shape is painted.
         if (clip == null || clip.intersects(r.origin.pointX, r.origin.pointY, r.size.x, r.size.y))
         {
            beforeShape(g2, shape);
            shape.paint(g2, printing);
            afterShape(g2, shape);
         }
      }
   }

   public Rect2i getBounds()
   {
      Rect2i bounds = Rect2i.EMPTY;

      // Starts from Rect2i.EMPTY and unions each shape's transform rectangle, ignoring empty ones.
      for (Iterator iter = iterator(); iter.hasNext();)
         bounds = bounds.unionIgnoringEmpty(((AbstractShape)iter.next()).getTransform());

      return bounds;
   }

   public void beforeShape(Graphics2D g2, AbstractShape shape)
   {
   }

   public void afterShape(Graphics2D g2, AbstractShape shape)
   {
   }

   public abstract AbstractShape getShape(PluginMarker key);
}
