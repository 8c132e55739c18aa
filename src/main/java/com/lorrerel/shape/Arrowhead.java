/*
 * Defines the end decorations drawn at the two ends of a connector path, and fixed, shared
 * instances of the styles in use. A subclass only builds a pair of local paths in createShapes,
 * laid out around the origin. applyTo then moves and rotates that pair onto an end point and
 * merges it into the caller's outline Area. Because the pair holds a fill and a stroke path, one
 * style can both cut a hole in the line and add an outline.
 */
package com.lorrerel.shape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

import unnamed.Point2;

public abstract class Arrowhead
{
   /**
    * Created before the static block runs, so it is the first style instance built.
    */
   public static final Arrowhead DEFAULT = new Tab();
   public static final Arrowhead OPEN;
   public static final Arrowhead FILLED;
   public static final Arrowhead BAR;
   // the end shapes the connect tool shows over an edge and over a node
   public static final Arrowhead EDGE;
   public static final Arrowhead NODE;

   // the remaining styles are constructed here but not kept
   static
   {
      new LineArrowhead();
      new Kite();
      OPEN = new Bullet();
      new Diamond();
      EDGE = new Circle();
      new Bullet();
      FILLED = new Arrowhead2();
      // NODE and FILLED are the same instance, so an identity check cannot tell them apart.
      NODE = FILLED;
      new SquareArrowhead();
      new HalfArrowhead();
      new CrossArrowhead();
      new SlashArrowhead();
      new DoubleArrowhead();
      new ChevronArrowhead();
      BAR = new Rectangle2();
      new NoArrowhead();
   }

   /**
    * The fill path is subtracted before the stroke path is added, so a stroke that overlaps the
    * fill still shows in the result. Either path may be null and is then skipped.
    */
   public final void applyTo(Area area, Point2 position, double angle, double strokeWidth, double shadowWidth, double scale)
   {
      // The length passed on grows with stroke width and scale: strokeWidth 2 at scale 1 gives 1 *
      // 5 * 2 = 10.
      PathPair pair = createShapes(strokeWidth, scale * 5 * strokeWidth, shadowWidth);
      // The translation is applied before the rotation, so local shapes turn about the end point,
      // not about the origin.
      AffineTransform xfp = AffineTransform.getTranslateInstance(position.x, position.y);
      xfp.rotate(angle);

      if (pair.fill != null)
      {
         Shape s = xfp.createTransformedShape(pair.fill);
         area.subtract(new Area(s));
      }

      if (pair.stroke != null)
      {
         Shape s = xfp.createTransformedShape(pair.stroke);
         area.add(new Area(s));
      }
   }

   public final void applyTo(Area area, Point2 position, double angle, double strokeWidth, double shadowWidth)
   {
      // A scale of 1 keeps the length at five stroke widths.
      applyTo(area, position, angle, strokeWidth, shadowWidth, 1d);
   }

   public abstract PathPair createShapes(double strokeWidth, double length, double shadowWidth);
}
