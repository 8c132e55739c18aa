/*
 * Implementers answer a hit test for a point and supply the text to show while the point hits.
 */
package unnamed;

/**
 * A chart shape with a tooltip of its own, shown while the pointer is over its hot area.
 */
public interface TooltipShape
{
  boolean hitsTooltip(Point2 point);

  String getTooltipText();
}
