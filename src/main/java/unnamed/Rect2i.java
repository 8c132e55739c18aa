/*
 * Integer counterpart of Rect2d, stored as an origin point and a size vector in final fields. A
 * private byte-tagged constructor takes far corners, and union and insetBy build their results
 * through it, while the public four-int constructor takes width and height. Any non-positive
 * dimension counts as empty.
 */
package unnamed;

import java.awt.Rectangle;

/**
  Integer-valued rectangle.
 */
public final class Rect2i
{
   public final Point2i origin;
   public final Vector2i size;

   public static final Rect2i EMPTY = new Rect2i(Point2i.ORIGIN, Vector2i.ZERO);

   public Rect2i(Point2i origin, Vector2i size)
   {
      this.origin = origin;
      this.size = size;
   }

   public Rect2i(int minX, int minY, int w, int h)
   {
      this.origin = new Point2i(minX, minY);
      this.size = new Vector2i(w, h);
   }

   /**
    * The byte only tells this far-corner form apart from the public width/height constructor; size
    * is max minus min.
    */
   private Rect2i(int minX, int minY, int maxX, int maxY, byte nothing)
   {
      this.origin = new Point2i(minX, minY);
      this.size = new Vector2i(maxX - minX, maxY - minY);
   }

   /**
     New rectangle with automatically-chosen origin and size to
     swallow the two specified points.
    */
   public Rect2i(Point2i corner1, Point2i corner2)
   {
      assert(corner1 != null);
      assert(corner2 != null);

      int minX = Math.min(corner1.pointX, corner2.pointX);
      int maxX = Math.max(corner1.pointX, corner2.pointX);
      int minY = Math.min(corner1.pointY, corner2.pointY);
      int maxY = Math.max(corner1.pointY, corner2.pointY);
      this.origin = new Point2i(minX, minY);
      this.size = new Vector2i(maxX - minX, maxY - minY);
   }

   /**
      @param r
             AWT rectangle
    */
   public Rect2i(Rectangle r)
   {
      this.origin = new Point2i(r.x, r.y);
      this.size = new Vector2i(r.width, r.height);
   }

   public final Rectangle toAwtRectangle()
   {
      return new Rectangle(origin.pointX, origin.pointY, size.x, size.y);
   }

   public final Rect2d toRect2d()
   {
      return new Rect2d(origin.toPoint2d(), size.toVector2());
   }

   public final int maxX()
   {
      // Plain int addition, so an origin near Integer.MAX_VALUE wraps to a negative maxX.
      return origin.pointX + size.x;
   }

   public final int maxY()
   {
      return origin.pointY + size.y;
   }

   public final boolean isEmpty()
   {
      // Unlike Rect2d, a negative width or height also counts as empty.
      return (size.x <= 0 || size.y <= 0);
   }

   @Override
   public final boolean equals(Object otherObj)
   {
      if (this == otherObj)
      { return true; }
      if (!(otherObj instanceof Rect2i))
      { return false; }
      Rect2i other = (Rect2i)otherObj;
      return (this.origin.equals(other.origin) && this.size.equals(other.size));
   }

   @Override
   public final String toString()
   {
      return new StringBuilder().append("Rect2i(").append(origin).append(", ").append(size).append(")").toString();
   }

   /**
      Expands by 2 on every side; the argument is ignored.
     */
   public final Rect2i expandDefault(int totalExpand)
   {
      // Negative insets pass clampHalf unchanged, so (0, 0, 10, 10) becomes (-2, -2, 14, 14).
      return this.insetBy(-2, -2);
   }

   /**
     Same area with a non-negative size: a negative width or height moves the origin to the
     opposite edge.
    */
   public final Rect2i normalized()
   {
      // Passes the far corner through the two-corner constructor, so origin (10, 10) size (-4, 6)
      // becomes origin (6, 10) size (4, 6).
      return new Rect2i(origin, new Point2i(maxX(), maxY()));
   }

   public final Rect2i withSize(Vector2i newSize)
   {
      return new Rect2i(origin, newSize);
   }

   public final Rect2i union(Rect2i other)
   {
      // An empty operand still stretches the result to its origin; unionIgnoringEmpty skips empty
      // ones.
      return new Rect2i(
         Math.min(this.origin.pointX, other.origin.pointX),
         Math.min(this.origin.pointY, other.origin.pointY),
         Math.max(this.maxX(), other.maxX()),
         Math.max(this.maxY(), other.maxY()),
         (byte)0
      );
   }

   /**
     I.e., if one of the rects is empty, this chooses the other one.
    */
   public final Rect2i unionIgnoringEmpty(Rect2i other)
   {
      if (other.isEmpty())
      {
         if (this.isEmpty())
         {
            return Rect2i.EMPTY;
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
      Clamp an inset to at most half of the dimension.
     */
   private static int clampHalf(int dim, int clamp)
   {
      // Integer division rounds down, so for dimension 5 the largest inset is 2.
      int max = dim / 2;
      return (clamp > max)
         ? max
         : clamp;
   }


   public final Rect2i insetBy(int byX1, int byY)
   {
      // Insets are clamped per axis so the result cannot invert: size (10, 3) inset by (8, 8) uses
      // 5 and 1, leaving size (0, 1).
      byX1 = clampHalf(size.x, byX1);
      byY = clampHalf(size.y, byY);
      return new Rect2i(
         (origin.pointX + byX1), origin.pointY + byY,
         (maxX() - byX1), maxY() - byY,
         (byte)0
      );
   }
}
