/*
 * Lets a shape answer whether a point lies on its hotspot, so a caller can decide on the tooltip.
 */
package unnamed;

/** A shape with a hotspot, such as a note badge or a label, that shows a tooltip. */
public interface Highlightable
{
  boolean containsHotspot(Point2 point);
}
