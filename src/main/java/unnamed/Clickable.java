/*
 * Lets a shape build its own tool when pressed; by default label hits and tool tips are absent.
 */
package unnamed;

/** A shape that starts its own tool when pressed. */
public interface Clickable
{
  /** Returns null when the press is not on a part of the shape that reacts. */
  ToolTask createTool(EventDispatcher dispatcher, Point2 point, int modifiers, int flags);

  /**
   * The default reports no label hit at any point.
   */
  default boolean hitLabel(Point2 point)
  {
    return false;
  }

  default String getToolTip()
  {
    return null;
  }
}
