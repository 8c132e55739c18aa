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

  public void onViewChanged(EditorView view)
  {
  }

  @Override
  public void addNotify()
  {
    super.addNotify();
    onViewChanged((EditorView) javax.swing.SwingUtilities.getAncestorOfClass(EditorView.class, this));
  }

  @Override
  public void removeNotify()
  {
    onViewChanged(null);
    super.removeNotify();
  }
}
