package unnamed;

import com.lorrerel.MathUtil;
import java.awt.Point;

/**
  Integer-valued point.
 */
public final class Point2i
{
   /**
    * Instances are immutable; translate and offsetFrom return new points.
    */
   public final int pointX;
   public final int pointY;

   public static final Point2i ORIGIN =
      new Point2i(0, 0);

   public Point2i(int x, int y)
   {
      this.pointX = x;
      this.pointY = y;
   }

   /**
     New instance with the coordinates of the standard platform
     {@link java.awt.Point Point}.
    */
   public Point2i(Point point)
   {
      this.pointX = point.x;
      this.pointY = point.y;
   }

   /**
      New instance of standard platform {@link java.awt.Point Point}
      with same coordinates.

      @return New mutable instance of {@link java.awt.Point}
     */
   public final Point toAwtPoint()
   {
      return new Point(pointX, pointY);
   }

   public final Point2i translate(Vector2i extraV)
   {
      return new Point2i(pointX + extraV.x, pointY + extraV.y);
   }

   /**
     Get the difference between this instance and other (e.g.,
     this point minus other point).
    */
   public final Vector2i offsetFrom(Point2i other)
   {
      // (5,2).offsetFrom((1,7)) gives (4,-5). The int subtraction wraps silently on overflow.
      return new Vector2i(pointX - other.pointX, pointY - other.pointY);
   }

   @Override
   public final String toString()
   {
      return new StringBuilder().append("Point2i(").append(pointX).append(", ").append(pointY).append(")").toString();
   }

   @Override
   public final boolean equals(Object otherObj)
   {
      if (this == otherObj)
      { return true; }
      if (!(otherObj instanceof Point2i))
      { return false; }
      Point2i other = (Point2i)otherObj;
      return (this.pointX == other.pointX && this.pointY == other.pointY);
   }

   @Override
   public final int hashCode()
   {
      // The sum is widened to long so it cannot overflow before the modulo. Equal points hash
      // equally, and (2,3) and (3,2) collide.
      return (int)(((long)pointX + pointY) % Integer.MAX_VALUE);
   }

   /**
     Copy the specified point, but clamped so that it is
     contained by the specified rectangle.
    */
   public final Point2i clampToRect(Rect2i containingRect)
   {
      // Requires a non-empty rect. The maximum edge is exclusive, hence the -1: origin (0,0), size
      // (10,5) turns (12,-3) into (9,0).
      assert(containingRect.isEmpty() == false);

      return new Point2i(
         MathUtil.clampInt(pointX,
            containingRect.origin.pointX,
            containingRect.maxX() - 1),
         MathUtil.clampInt(pointY,
            containingRect.origin.pointY,
            containingRect.maxY() - 1)
      );
   }

   /**
     Convert this instance to a double point.
    */
   public final Point2 toPoint2d()
   {
      return new Point2(pointX, pointY);
   }
}
