package unnamed;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.shape.Arrowhead;

public class ColorShapeTool extends ShapeTool
{
  public ColorShapeTool(EventDispatcher source, PanningScrollPane canvasScrollPane, ZoomableCanvas canvas, Point2 anchorPoint, Point2 labelPoint)
  {
    super(source, canvasScrollPane, canvas, anchorPoint, labelPoint);
    

    setShape((Arrowhead)null);
    getTarget().getColorShape().setEndShape((Arrowhead)null);
  }
  
  @Override
  protected final void update()
  {
    Point2 startPointModel = getStartPoint();
    getTarget().getColorShape().setStartPoint(startPointModel.toIntPoint());
    updateFrom(startPointModel);
  }
  
  @Override
  protected final SelectionTracker getTracker()
  {
    return getTarget().getColorShape();
  }
  
  public final void setColor(ColorRGB color)
  {
    getTarget().getColorShape().setColor(color);
  }
  
  public final void setShape(Arrowhead shape)
  {
    getTarget().getColorShape().setShape(shape);
  }
}
