/*
 * Builds a FlagTool for a drag from a start point, with axis-constraint and tooltip options.
 */
package unnamed;

public interface DragToolFactory {
  FlagTool createTool(EventDispatcher eventDispatcher, Point2 startPoint, 
      boolean constrainX, boolean constrainY, boolean tooltip);
}
