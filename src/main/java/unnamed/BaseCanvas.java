/*
 * Gives the graph and chart canvases a shared base. Final methods forward to CanvasView
 * operations, and empty hooks leave the work to subclasses. The canvas tells onViewChanged when it
 * joins or leaves an EditorView.
 */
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

  /** The elements that have a shape in this canvas; a layout keeps only these selected. */
  public abstract java.util.Set getDisplayedElements();

  public void refreshAllShapes()
  {
  }

  public void refreshQuality()
  {
  }

  public void onViewChanged(EditorView view)
  {
  }

  /** Builds the shapes again; with holdShapes set the current ones are kept to animate from later. */
  public final void setOption(boolean animate, boolean holdShapes)
  {
    // Only forwards; an override of animateTransition does the work.
    animateTransition(animate, holdShapes);
  }

  /** Shows or hides the selection look of an element. */
  public final void applyGraphSetting(com.lorrerel.graph.ElementId element, boolean selected)
  {
    // This and the following final wrappers pass straight through to CanvasView, so subclasses
    // cannot change them.
    setShapeSelected(element, selected);
  }

  /** Marks or unmarks a connect target; force picks the mark color over the secondary one. */
  public final void applyMarkerSetting(com.lorrerel.PluginMarker item, boolean marked, boolean force)
  {
    setItemSelected(item, marked, force);
  }

  /** Shows or hides the highlight of an element; the flag picks the focus color. */
  public final void applyGraphSettingWithFlag(com.lorrerel.graph.ElementId element, boolean on, boolean flag)
  {
    setShapeState(element, on, flag);
  }

  public final void applyValue(com.lorrerel.PluginMarker item, Object value)
  {
    setItemValue(item, value);
  }

  /** Scrolls the selection into view. */
  public final void resetGraph()
  {
    // Passes false to showSelection.
    showSelection(false);
  }

  public final void setScale(double scale)
  {
    setZoom(scale);
  }

  public java.awt.Color getBackgroundColor()
  {
    // Every canvas shares the document's static background color unless a subclass overrides this.
    return com.lannetia.app.FLDocument.getBackgroundColor();
  }

  @Override
  public void addNotify()
  {
    super.addNotify();
    // super runs first so the hierarchy is connected. getAncestorOfClass gives the nearest
    // EditorView, or null.
    onViewChanged((EditorView) javax.swing.SwingUtilities.getAncestorOfClass(EditorView.class, this));
  }

  @Override
  public void removeNotify()
  {
    // The view is cleared before super.removeNotify, while the canvas is still attached.
    onViewChanged(null);
    super.removeNotify();
  }
}
