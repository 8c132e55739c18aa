/*
 * An immutable 2D point with double coordinates; every operation returns a new Point2. It converts
 * to and from AWT points, Point2i and Vector2, and writes and reads itself as a "point2" XML
 * element. equals compares coordinates with ==, so 0.0 and -0.0 match and NaN matches only by
 * identity. hashCode normalizes -0.0 so that it stays consistent with equals.
 */
package unnamed;

import com.lorrerel.MiscUtils;

import java.awt.Point;
import java.awt.geom.Point2D;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class Point2 implements XmlSerializable, Geometry {

  public static final Point2 ORIGIN = new Point2(0, 0);

  public final double x;
  public final double y;

  public Point2(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public Point2(Point point) {
    this.x = point.x;
    this.y = point.y;
  }

  /**
   * Theta is in radians. For center (1,1), theta 0 and radius 2, the point is (3,1).
   */
  public Point2(Point2 center, double theta, double radius) {
    this.x = center.x + Math.cos(theta) * radius;
    this.y = center.y + Math.sin(theta) * radius;
  }

  /**
   * Only Point2D.Double, Point2D.Float and Point are accepted; any other subclass throws
   * IllegalArgumentException.
   */
  public Point2(Point2D point2D) {
    if (point2D instanceof Point2D.Double) {
      Point2D.Double point = (Point2D.Double) point2D;
      this.x = point.x;
      this.y = point.y;
    } else if (point2D instanceof Point2D.Float) {
      Point2D.Float point = (Point2D.Float) point2D;
      this.x = point.x;
      this.y = point.y;
    } else if (point2D instanceof Point) {
      Point point = (Point) point2D;
      this.x = point.x;
      this.y = point.y;
    } else {
      throw new IllegalArgumentException("Unknown subclass of Point2D");
    }
  }

  /**
   * The cast truncates toward zero, so (-1.7, 2.9) becomes (-1, 2).
   */
  public final Point2i toIntPoint() {
    return new Point2i((int) x, (int) y);
  }

  public final Vector2 toVector() {
    return new Vector2(x, y);
  }

  public final Point2D.Double toPoint2D() {
    return new Point2D.Double(x, y);
  }

  public final Point2 offset(double dx, double dy) {
    return new Point2(x + dx, y + dy);
  }

  @Override
  public final Point2 translate(double dx, double dy) {
    return offset(dx, dy);
  }

  @Override
  public final Point2 toPoint() {
    return this;
  }

  public final Point2 plus(Vector2 vector2) {
    return new Point2(x + vector2.x, y + vector2.y);
  }

  public final Point2 minus(Vector2 vector2) {
    return new Point2(x - vector2.x, y - vector2.y);
  }

  /**
   * The result is this minus the argument: (3,4).vectorTo((1,1)) is (2,3).
   */
  public final Vector2 vectorTo(Point2 point2) {
    return new Vector2(x - point2.x, y - point2.y);
  }

  public final Point2 scale(double factorX, double factorY) {
    return new Point2(x * factorX, y * factorY);
  }

  /**
   * Division follows double rules, so a zero divisor yields infinity or NaN rather than an
   * exception.
   */
  public final Point2 divide(double divisorX, double divisorY) {
    return new Point2(x / divisorX, y / divisorY);
  }

  public final double distance(Point2 point2) {
    double xDiff = (point2.x - x);
    double yDiff = (point2.y - y);
    return MiscUtils.hypot(xDiff, yDiff);
  }

  /**
   * This skips the square root, which is enough for comparing distances.
   */
  public final double distanceSquared(Point2 point2) {
    double xDiff = (point2.x - x);
    double yDiff = (point2.y - y);
    return (xDiff * xDiff) + (yDiff * yDiff);
  }

  @Override
  public final String toString() {
    return "Point2(" + x + ", " + y + ")";
  }

  @Override
  public final boolean equals(Object object) {
    if (this == object) {
      return true;
    } else if (!(object instanceof Point2)) {
      return false;
    } else {
      Point2 point2 = (Point2) object;
      return (x == point2.x) && (y == point2.y);
    }
  }

  @Override
  public final int hashCode() {
    // Adding 0.0 turns -0.0 into 0.0, so equal points hash alike.
    long bitsX = Double.doubleToLongBits(x + 0.0);
    long bitsY = Double.doubleToLongBits(y + 0.0);
    return 31 * (int) (bitsX ^ (bitsX >>> 32)) + (int) (bitsY ^ (bitsY >>> 32));
  }

  /**
   * Rotating (2,1) about (1,1) by π/2 gives dx=1 and dy=0, so x1 = 1 - 1*0 + 0*1 = 1 and y1 = 1 +
   * 0 + 1*1 = 2, which is (1,2).
   */
  public final Point2 rotateAround(double angleInRadians, Point2 center) {
    double c_x = center.x;
    double c_y = center.y;

    double sin = Math.sin(angleInRadians);
    double cos = Math.cos(angleInRadians);

    double dy = y - c_y;
    double dx = x - c_x;

    double x1 = c_x - sin * dy + cos * dx;
    double y1 = c_y + cos * dy + sin * dx;

    return new Point2(x1, y1);
  }

  /**
   * This reflects across the horizontal line through center.y; center.x is not used. With center.y
   * 2, a y of 5 becomes -1.
   */
  public final Point2 mirrorY(Point2 center) {
    return new Point2(x, (2 * center.y) - y);
  }

  @Override
  public final Element toElement(Document document, boolean link) {
    Element element = XmlUtils.createElement(document, "point2");
    XmlUtils.setAttributeValue(element, "x", Double.toString(x));
    XmlUtils.setAttributeValue(element, "y", Double.toString(y));
    return element;
  }

  public static Point2 fromElement(Element element) {
    // A missing attribute yields NaN for that coordinate.
    double x = (Double) XmlUtils.readAttributeObject(element, "x", Double.valueOf(Double.NaN));
    double y = (Double) XmlUtils.readAttributeObject(element, "y", Double.valueOf(Double.NaN));
    return new Point2(x, y);
  }

}
