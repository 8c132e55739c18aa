/*
 * Immutable axis-aligned rectangle of doubles kept as an origin corner plus a size vector, so the
 * far edges maxX and maxY are always derived by addition. Constructors take width and height, a
 * min/max corner pair (tagged by a trailing byte), two arbitrary corners, or AWT rectangles, and
 * conversions lead back to AWT and to Rect2i. Because both fields are final, every transform
 * (insets, alignment, union, shifting) builds a new Rect2d or returns this. The alignment methods
 * share one bitmask: bits 1, 2, 4 pick left, centre or right, and bits 8, 0x10, 0x20 pick top,
 * centre or bottom.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
  Double-valued rectangle, stored as an origin and a size.

  <p>See {@link unnamed.Rect2i Rect2i} for the integer-valued
  counterpart.</p>
 */
public final class Rect2d
{
   public final Point2 origin;
   public final Vector2 size;

   /**
     Zero-area rectangle at the origin.
    */
   public static final Rect2d EMPTY = new Rect2d(Point2.ORIGIN, Vector2.ZERO);

   public Rect2d(Point2 origin, Vector2 size)
   {
      this.origin = origin;
      this.size = size;
   }

   public Rect2d(double ox, double oy, double sx, double sy)
   {
      this.origin = new Point2(ox, oy);
      this.size = new Vector2(sx, sy);
   }

   /**
    * The unused byte only separates this min/max corner form from the four-double width/height
    * constructor, since both take the same doubles; size is max minus min, so it goes negative
    * when a max lies below its min.
    */
   public Rect2d(double minX, double minY, double maxX, double maxY, byte nothing)
   {
      this.origin = new Point2(minX, minY);
      this.size = new Vector2((maxX - minX), (maxY - minY));
   }

   /**
     New rectangle with automatically-chosen origin and size to
     swallow the two specified points.
    */
   public Rect2d(Point2 first, Point2 second)
   {
      // Taking min and max per axis gives a non-negative size whatever corners are passed, e.g.
      // (5, 1) and (2, 4) give origin (2, 1) and size (3, 3).
      double minX = Math.min(first.x, second.x);
      double maxX = Math.max(first.x, second.x);
      double minY = Math.min(first.y, second.y);
      double maxY = Math.max(first.y, second.y);
      this.origin = new Point2(minX, minY);
      this.size = new Vector2(maxX - minX, maxY - minY);
   }

   /**
     Create rectangle with origin (x, y) and the given size.
    */
   public Rect2d(double x, double y, Vector2 sz)
   {
      this(new Point2(x, y), sz);
   }

   public Rect2d(Rectangle r)
   {
      this.origin = new Point2(r.x, r.y);
      this.size = new Vector2(r.width, r.height);
   }

   public Rect2d(Rectangle2D r)
   {
      // Only these three Rectangle2D subclasses are read field by field; any other subclass raises
      // a RuntimeException.
      if (r instanceof Rectangle2D.Double)
      {
         Rectangle2D.Double rr = (Rectangle2D.Double)r;
         this.origin = new Point2(rr.x, rr.y);
         this.size = new Vector2(rr.width, rr.height);
      }
      else if (r instanceof Rectangle2D.Float)
      {
         Rectangle2D.Float rr = (Rectangle2D.Float)r;
         this.origin = new Point2(rr.x, rr.y);
         this.size = new Vector2(rr.width, rr.height);
      }
      else if (r instanceof Rectangle)
      {
         Rectangle rr = (Rectangle)r;
         this.origin = new Point2(rr.x, rr.y);
         this.size = new Vector2(rr.width, rr.height);
      }
      else
      {
         throw new RuntimeException("Unknown subclass of Rectangle2D");
      }
   }

   public final Rectangle2D.Double toRectangle2D()
   {
      return new Rectangle2D.Double(origin.x, origin.y, size.x, size.y);
   }

   /**
     New mutable instance of standard platform rectangle with same coordinates.
     */
   public final Rectangle toAwtRectangle()
   {
      // Each component is cast to int separately, truncating toward zero, so (1.7, -0.5, 2.6, 3.9)
      // gives x 1, y 0, width 2, height 3.
      return new Rectangle((int)origin.x, (int)origin.y, (int)size.x, (int)size.y);
   }

   public final Rect2i toRect2i()
   {
      return new Rect2i(origin.toIntPoint(), size.toVector2i());
   }

   public final double maxX()
   {
      return origin.x + size.x;
   }
   public final double maxY()
   {
      return origin.y + size.y;
   }

   public final Point2 topRightCorner()
   {
      return new Point2(origin.x + size.x, origin.y);
   }

   public final Point2 bottomRightCorner()
   {
      return new Point2(origin.x + size.x, origin.y + size.y);
   }

   public final Point2 bottomLeftCorner()
   {
      return new Point2(origin.x, origin.y + size.y);
   }

   public final Rect2d withSize(Vector2 newSize)
   {
      // Adds the vector to the origin and keeps the size, so the result is this rectangle moved by
      // newSize; LayoutNode.updateLayout and moveInside use it to translate.
      return new Rect2d(origin.plus(newSize), size);
   }

   public final Rect2d withOrigin(Point2 newOrigin)
   {
      return new Rect2d(newOrigin, size);
   }

   public final Rect2d withWidth(double w)
   {
      return new Rect2d(origin, size.withX(w));
   }

   public final Rect2d withHeight(double h)
   {
      return new Rect2d(origin, size.withY(h));
   }

   /**
    * With a negative width or height, maxX or maxY falls below the origin, so no point passes both
    * tests.
    */
   public final boolean containsPoint(Point2 p)
   {
      // We count edges as inside.
      if (p.x >= origin.x && p.x <= maxX())
      {
         if (p.y >= origin.y && p.y <= maxY())
         {
            return true;
         }
      }
      return false;
   }

   public final boolean isEmpty()
   {
      // Only an exactly zero width or height counts as empty; a negative size is not empty here,
      // unlike Rect2i.isEmpty.
      if (size.x == 0. || size.y == 0.)
      {
         return true;
      }
      return false;
   }

   @Override
   public final boolean equals(Object otherObj)
   {
      if (this == otherObj)
      { return true; }
      if (!(otherObj instanceof Rect2d))
      { return false; }
      Rect2d other = (Rect2d)otherObj;
      return (this.origin.equals(other.origin) && this.size.equals(other.size));
   }

   @Override
   public final String toString()
   {
      return new StringBuilder().append("Rect2(").append(origin).append(", ").append(size).append(")").toString();
   }

   public final Rect2d insetXY(double byX1, double byY)
   {
      // clampHalf limits each inset to half its dimension so the rectangle shrinks at most to zero
      // size: size (10, 4) inset by (8, 1) gives width 0 and height 2. Negative insets are not
      // clamped and enlarge the rectangle.
      double byX = clampHalf(size.x, byX1);
      double byY1 = clampHalf(size.y, byY);
      return new Rect2d(origin.x + byX, origin.y + byY1,
         maxX() - byX, maxY() - byY1, (byte)0);
   }

   /**
     Each edge is inset by its own argument.
    */
   public final Rect2d insetEdges(double left, double top, double right, double bottom)
   {
      // Nothing is clamped here, so insets larger than the size give a negative width or height.
      return new Rect2d(origin.x + left, origin.y + top,
         maxX() - right, maxY() - bottom, (byte)0);
   }

   /**
     Offset by Insets2 instance.
    */
   public final Rect2d insetBy(Insets2 inset)
   {
      // topLeft moves the origin inward and bottomRight pulls the far corner back; as in
      // insetEdges, nothing is clamped.
      return new Rect2d(origin.x + inset.topLeft.x, origin.y + inset.topLeft.y,
         maxX() - inset.bottomRight.x, maxY() - inset.bottomRight.y, (byte)0);
   }

   public final double centerX()
   {
      return origin.x + size.x / 2;
   }

   public final double centerY()
   {
      return origin.y + size.y / 2;
   }

   public final Point2 center()
   {
      return origin.plus(size.divide(2));
   }

   public final Rect2d union(Rect2d other)
   {
      // An empty rectangle still contributes its origin, e.g. EMPTY united with origin (10, 10)
      // size (5, 5) spans (0, 0) to (15, 15); unionIgnoringEmpty avoids that.
      return new Rect2d(
         Math.min(this.origin.x, other.origin.x),
         Math.min(this.origin.y, other.origin.y),
         Math.max(this.maxX(), other.maxX()),
         Math.max(this.maxY(), other.maxY()),
         (byte)0
      );
   }

   /**
     I.e., if one of the rects is empty, this chooses the other one.
    */
   public final Rect2d unionIgnoringEmpty(Rect2d other)
   {
      // When either side is empty, the existing instance is returned rather than a copy.
      if (other.isEmpty())
      {
         if (this.isEmpty())
         {
            return Rect2d.EMPTY;
         }

         return this;
      }

      if (this.isEmpty())
      {
         return other;
      }

      return this.union(other);
   }


   /**
     True iff two rectangles overlap with non-zero area.
    */
   public final boolean intersects(Rect2d other)
   {
      // Comparisons are strict, so rectangles that only share an edge do not intersect: (0, 0, 10,
      // 10) and (10, 0, 5, 5) fail the first test because maxX 10 <= 10.
      if (this.maxX() <= other.origin.x)
      { return false; }
      if (this.origin.x >= other.maxX())
      { return false; }
      if (this.maxY() <= other.origin.y)
      { return false; }
      if (this.origin.y >= other.maxY())
      { return false; }
      return true;
   }

   /**
     Rectangle with edges rounded outward to whole numbers;
     an empty rectangle gives {@link #EMPTY}.
    */
   public final Rect2d roundOutward()
   {
      if (this.isEmpty()) return Rect2d.EMPTY;
      // Floors the near edges and ceils the far ones, so origin (0.5, 1.2) size (2, 2) becomes
      // origin (0, 1) size (3, 3).
      return new Rect2d(Math.floor(this.origin.x), Math.floor(this.origin.y),
         Math.ceil(this.maxX()), Math.ceil(this.maxY()), (byte)0);
   }


   private static double alignAxisOffset(double offset, double dim, double alignee, int alignment)
   {
      // Only the low three bits are read; alignOrigin shifts the vertical flags down before
      // calling. When several bits are set, the lowest one wins.
      int modedAlignment = (alignment & 7);
      if (modedAlignment == 0)
      { return offset; }

      if ((modedAlignment & 1) != 0)
      {
         offset = alignee;
      }
      else if ((modedAlignment & 2) != 0)
      {
         offset = alignee - dim / 2.;
      }
      else if ((modedAlignment & 4) != 0)
      {
         offset = alignee - dim;
      }
      else
      {
         throw new RuntimeException("Illegal alignment value");
      }

      return offset;
   }
   private static double clampHalf(double dim, double clamp)
   {
      double max = dim / 2.;
      return (clamp > max)
         ? max
         : clamp;
   }


   /**
      Align origin of rectangle to a specified target, according to a
      specified alignment mask.

      @return the same rect, possible with different origin according
              to alignment
     */
   public final Rect2d alignOrigin(Point2 targetPoint, int alignment)
   {
      double ox = alignAxisOffset(this.origin.x, this.size.x, targetPoint.x, alignment);
      // Shifting by 3 moves the vertical flags 8, 0x10, 0x20 onto 1, 2, 4 for the shared helper.
      // Example: size (10, 4), target (100, 50), alignment 0x24 gives origin (90, 46).
      double oy = alignAxisOffset(this.origin.y, this.size.y, targetPoint.y, (alignment >> 3));

      // No new object is made when neither axis moves.
      if (ox == this.origin.x && oy == this.origin.y)
      {
         return this;
      }
      else
      {
         return new Rect2d(new Point2(ox, oy), this.size);
      }
   }
   /**
      @param alignment is a bitmask: 1, 2, 4 align left, center or right;
             8, 0x10, 0x20 align top, center or bottom.
     */
   public final Rect2d alignTo(Rect2d other, int alignment)
   {
      // Each axis tests its bits in order 1, 2, 4 and 8, 0x10, 0x20, so the first set bit wins.
      // Example: this (0, 0, 10, 4), other (100, 50, 40, 20), alignment 0x12 centres on x 120 and
      // y 60, giving origin (115, 58) with the same size.
      Rect2d rect = this;
      if ((alignment & 7) != 0)
      {
         if ((alignment & 1) != 0)
         {
            rect = rect.withX(other.origin.x);
         }
         else if ((alignment & 2) != 0)
         {
            double centerLine = other.centerX();

            rect = new Rect2d(
               new Point2(
                  rect.origin.x + centerLine - rect.centerX(),
                  rect.origin.y),
               rect.size
            );
         }
         else if ((alignment & 4) != 0)
         {
            // The width is kept: the left edge goes to other.maxX minus the width.
            double rightMargin = other.maxX();
            rect = new Rect2d(
               rightMargin - rect.size.x, rect.origin.y,
               rightMargin, rect.maxY(),
               (byte)0
            );
         }
      }

      if ((alignment & 0x38) != 0)
      {
         if ((alignment & 8) != 0)
         {
            double top = other.origin.y;
            rect = new Rect2d(
               rect.origin.x, top,
               rect.maxX(), top + rect.size.y,
               (byte)0
            );
         }
         else if ((alignment & 0x10) != 0)
         {
            double centerLine = other.centerY();
            rect = new Rect2d(
               new Point2(rect.origin.x, rect.origin.y + centerLine - rect.centerY()),
               rect.size
            );
         }
         else if ((alignment & 0x20) != 0)
         {
            // withBottom keeps the height and puts the bottom edge on other's bottom.
            rect = rect.withBottom(other.maxY());
         }
      }

      return rect;
   }


   public static double clampOffset(double atPos, double awayFrom, double dim)
   {
      // Computes awayFrom - (dim - atPos), floored at zero; withY passes (origin.y, height, newY),
      // which yields oldMaxY - newY.
      double rightBound = awayFrom - (dim - atPos);
      if (rightBound < 0.)
      {
         rightBound = 0.;
      }
      return rightBound;
   }

   public final Rect2d withX(double x)
   {
      // Both horizontal edges move together and maxY is passed unchanged, so width and height are
      // both kept.
      return new Rect2d(x, this.origin.y,
         x + this.size.x, this.maxY(),
         (byte)0
      );
   }

   public final Rect2d withY(double y)
   {
      // keep the bottom edge, clamping the height at zero
      final double height = Rect2d.clampOffset(this.origin.y, this.size.y, y);

      // For origin.y 10 and height 20 (bottom 30), withY(15) gives y 15 and height 15, while
      // withY(40) gives y 40 and height 0.
      return new Rect2d(this.origin.x, y,
         this.maxX(), y + height,
         (byte)0
      );
   }

   public final Rect2d withBottom(double y)
   {
      return new Rect2d(this.origin.x, y - this.size.y,
         this.maxX(), y, (byte)0);
   }


   public final Rect2d centeredAt(Point2 center)
   {
      // Translates by the gap between the target point and the current centre, keeping the size.
      return new Rect2d(
         new Point2(
            this.origin.x + center.x - this.centerX(),
            this.origin.y + center.y - this.centerY()
         ),
         this.size
      );
   }

   public final Vector2 overlapSize(Rect2d other)
   {
      // Each axis is overlapLength with other as the first range, i.e. the shift that would move
      // other toward this rectangle, or 0 where one range contains the other.
      return new Vector2(
         overlapLength(other.origin.x, other.maxX(), this.origin.x, this.maxX()),
         overlapLength(other.origin.y, other.maxY(), this.origin.y, this.maxY())
      );
   }

   public final Rect2d moveInside(Rect2d other)
   {
      // The per-axis shift of this toward other is applied through withSize, which translates.
      // Example: this (0, 0, 10, 10), other (5, 5, 30, 30) gives shift (5, 5) and result (5, 5,
      // 10, 10).
      return this.withSize(
         new Vector2(
            overlapLength(this.origin.x, this.maxX(), other.origin.x, other.maxX()),
            overlapLength(this.origin.y, this.maxY(), other.origin.y, other.maxY())
         )
      );
   }


   private static double overlapLength(double aMin, double aMax, double bMin, double bMax)
   {
      // Both ranges must be ordered min to max.
      assert(aMax >= aMin);
      assert(bMax >= bMin);
      // No shift when one range contains the other
      final double p = bMin - aMin;
      final double q = bMax - aMax;
      // p and q are the gaps between matching edges; a product of zero or less means their signs
      // differ or an edge coincides, e.g. a [0, 10], b [5, 8] gives p 5, q -2 and returns 0. With
      // equal signs the value nearer zero is returned: a [0, 10], b [5, 30] gives 5, bringing a's
      // left edge onto b's.
      if (p * q <= 0.)
      {
         return 0.;
      }

      // Otherwise the shorter of the two edge offsets
      return (p < 0.) ? Math.max(p, q) : Math.min(p, q);
   }
}
