package unnamed;

/**
 * Base of the graph and chart canvases. Its hooks do nothing until a canvas overrides them.
 */
public abstract class BaseCanvas extends CanvasView
{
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
