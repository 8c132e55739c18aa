/*
 * On any notification, rebuilds the row header's shapes from the canvas rows, refreshes them,
 * updates the layout and repaints.
 */
package unnamed;

final class RepaintOnChangeListener
  implements Observer
{
  private ChartCanvas view;
  
  RepaintOnChangeListener(ChartCanvas view)
  {
    this.view = view;
  }
  
  @Override
  public final void onNotification(Notification notification)
  {
    view.rowHeader.buildShapeGroup(view.rows, true);
    view.rowHeader.refreshAllShapes();
    view.updateLayout();
    // The whole scroll pane is repainted, so the row header is redrawn along with the canvas.
    view.getScrollPane().repaint();
  }
}
