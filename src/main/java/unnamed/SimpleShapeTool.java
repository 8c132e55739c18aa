/*
 * Works like ColorShapeTool but drives the target's highlight instead of its shape overlay. update
 * sets the highlight's start point from the model start point and then calls updateFrom, and
 * getTracker returns the same highlight.
 */
package unnamed;

public class SimpleShapeTool
  extends ShapeTool
{
  public SimpleShapeTool(EventDispatcher source, PanningScrollPane canvasScrollPane, ZoomableCanvas canvas, Point2 anchorPoint, Point2 labelPoint)
  {
    super(source, canvasScrollPane, canvas, anchorPoint, labelPoint);
  }
  
  @Override
  protected final void update()
  {
    Point2 startPointModel = getStartPoint();
    getTarget().getHighlight().setStartPoint(startPointModel.toIntPoint());
    updateFrom(startPointModel);
  }
  
  @Override
  protected final SelectionTracker getTracker()
  {
    return getTarget().getHighlight();
  }
}
