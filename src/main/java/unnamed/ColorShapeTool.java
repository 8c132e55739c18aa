/*
 * Drives the target's shape overlay while a shape is drawn; ShapeTool supplies the start point,
 * the target and updateFrom. The constructor clears the shape style and any pending shape. update
 * moves the overlay's start point and then hands off to updateFrom. setColor and setShape pass
 * straight to the overlay.
 */
package unnamed;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.shape.Arrowhead;

public class ColorShapeTool extends ShapeTool
{
  public ColorShapeTool(EventDispatcher source, PanningScrollPane canvasScrollPane, ZoomableCanvas canvas, Point2 anchorPoint, Point2 labelPoint)
  {
    super(source, canvasScrollPane, canvas, anchorPoint, labelPoint);
    

    setShape((Arrowhead)null);
    getTarget().getShapeOverlay().setPendingShape((Arrowhead)null);
  }
  
  @Override
  protected final void update()
  {
    Point2 startPointModel = getStartPoint();
    getTarget().getShapeOverlay().setStartPoint(startPointModel.toIntPoint());
    updateFrom(startPointModel);
  }
  
  @Override
  protected final SelectionTracker getTracker()
  {
    return getTarget().getShapeOverlay();
  }
  
  public final void setColor(ColorRGB color)
  {
    getTarget().getShapeOverlay().setLineColor(color);
  }
  
  public final void setShape(Arrowhead shape)
  {
    getTarget().getShapeOverlay().setShapeStyle(shape);
  }
}
