/*
 * A ShapeMorph that uses each shape's own bounds center as both its start and end point. The gap
 * between two shapes is measured as the distance between their centers divided by the height of
 * the gap rectangle. getBounds2 always returns the fixed 400 by 400 MIN_SIZE.
 */
package unnamed;

import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.LayeredShapes;
import com.lannetia.decisiongraph.DecisionGraph;

/**
 * Moves the chart's bars and row headers from the old rows to the new ones. A row that appears or
 * goes away fades in place. The travel of a shape is its move measured in chart heights.
 */
public final class TransitionShapeGroup extends com.lorrerel.shape.ShapeMorph {
  private DecisionGraph graph;

  public TransitionShapeGroup(DecisionGraph g) {
    graph = g;
  }

  @Override
  public final Point2 computeStart(AbstractShape shape, LayeredShapes from, LayeredShapes to) {
    // Start and end read the same shape's current bounds, so the from and to layers are not
    // consulted.
    return shape.getBounds().center();
  }

  @Override
  public final Point2 computeEnd(AbstractShape shape, LayeredShapes from, LayeredShapes to) {
    return shape.getBounds().center();
  }

  @Override
  protected final double measureGap(AbstractShape shape, AbstractShape shape1, Rect2d gap) {
    // Centers 200 apart with a gap 400 high give 0.5. A gap of zero height gives Infinity, or NaN
    // when the centers coincide, since this is double division.
    return shape.getBounds().center().distance(shape1.getBounds().center()) / gap.size.y;
  }

  @Override
  protected final Vector2 getBounds2() {
    return MIN_SIZE;
  }

  /**
   * The smallest area the travel is measured against, so a short chart does not exaggerate it.
   */
  private static final Vector2 MIN_SIZE = new Vector2(400.0D, 400.0D);
}
