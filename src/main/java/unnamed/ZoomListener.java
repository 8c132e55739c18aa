/*
 * Reacts to zoom changes on the chart canvas. It rebuilds the chart only when the zoom-out or
 * zoom-in scale derived from the zoom changes, then records the new zoom. If a hover shape is
 * shown, it moves that shape to stay 8 units right of its node's shape and repaints its area.
 */
package unnamed;

import com.lorrerel.shape.AbstractShape;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ZoomListener
  implements PropertyChangeListener
{
  private ChartCanvas view;
  
  ZoomListener(ChartCanvas view)
  {
    this.view = view;
  }

  @Override
  public final void propertyChange(PropertyChangeEvent pce)
  {
    // Called when zoom changes
    double newZoom = view.getScaleX();
    
    // A zoomFactor of -1 means no earlier zoom has been recorded, so the first change only records
    // the zoom.
    if (view.zoomFactor != -1)
    {
      double prevZoomOutScale = ChartCanvas.zoomOutScale(view.zoomFactor);
      double nextZoomOutScale = ChartCanvas.zoomOutScale(newZoom);
      
      double prevZoomInScale = ChartCanvas.zoomInScale(view.zoomFactor);
      double nextZoomInScale = ChartCanvas.zoomInScale(newZoom);
      
      // Zooms that map to the same zoom-out and zoom-in scales skip the rebuild; only a change in
      // either scale rebuilds the chart without animation.
      if (prevZoomOutScale != nextZoomOutScale || prevZoomInScale != nextZoomInScale)
        view.rebuildChart(false, true);
    }
    
    // Recorded after the comparison so that the next change is compared with this zoom.
    view.zoomFactor = newZoom;
    if (view.hoverShape != null)
    {
      com.lorrerel.graph.ElementId node = com.lorrerel.MiscUtils.unwrapGraphNode(view.hoverShape.getScene());
      AbstractShape pShape = view.getShapeFor((com.lorrerel.PluginMarker)node);
      // The anchor is the node shape's origin converted by toViewSize and moved 8 units along x;
      // the hover shape keeps its size.
      Point2 pAnchor = view.toViewSize(pShape.getBounds().origin).offset(8.0, 0.0);
      ((WeightEdgeShape)view.hoverShape).setFrame(new Rect2d(pAnchor, view.hoverShape.getBounds().size));
      System.out.println("zoom move mOverlayShape: " + view.hoverShape.getBounds());
      // hoverBounds is kept in step with the moved shape.
      view.hoverBounds = view.toModelRect(view.hoverShape.getBounds());
      // Repaints only the hover shape's total bounds instead of the whole canvas.
      view.repaint(view.hoverShape.getTotalBounds().toAwtRectangle());
    }
  }
}
