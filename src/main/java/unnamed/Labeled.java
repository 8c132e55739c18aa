/*
 * Tests whether a point hits the implementor and gives that point's tooltip.
 */
package unnamed;

public interface Labeled {
  boolean isHit(Point2 point);
  String getTooltip(Point2 point);
}
