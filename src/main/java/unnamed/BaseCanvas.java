package unnamed;

/**
 * Base of the graph and chart canvases. Its hooks do nothing until a canvas overrides them.
 */
public abstract class BaseCanvas extends CanvasView
{
  /** The whole model area. */
  public Rect2d getContentBounds()
  {
    return getModelBounds();
  }

  public Rect2i getSelectionBounds()
  {
    return null;
  }

  /** Marks the view for painting again. */
  public void invalidateView()
  {
    repaint();
  }

  public void scrollToSelection()
  {
  }

  public void animateTransition(boolean enable, boolean fromScratch)
  {
  }

  public void clearSelection()
  {
  }

  public void refreshAllShapes()
  {
  }

  public void refreshQuality()
  {
  }
}
