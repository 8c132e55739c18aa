/*
 * Ties the chart canvas's listeners to its place in a component tree. When an ancestor is added,
 * the resize listener goes on both that ancestor and the canvas, and the key handler starts
 * observing selectedDocumentChanged from the document editor. When an ancestor is removed, each of
 * those registrations is undone, so the listeners stay only while the canvas is in the tree.
 */
package unnamed;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

final class ViewAncestorListener
  implements AncestorListener
{
  private ChartCanvas view;
  
  ViewAncestorListener(ChartCanvas view)
  {
    this.view = view;
  }
  
  @Override
  public final void ancestorAdded(AncestorEvent event)
  {
    // Listening on the ancestor as well lets a resize of the container reach the canvas.
    event.getAncestor().addComponentListener(view.resizeListener);
    view.addComponentListener(view.resizeListener);
    NotificationCenter.getDefault().addObserver(view.keyHandler, "selectedDocumentChanged", view.documentEditor, false);
  }
  
  @Override
  public final void ancestorMoved(AncestorEvent event)
  {
  }
  
  @Override
  public final void ancestorRemoved(AncestorEvent event)
  {
    // These must mirror the three registrations in ancestorAdded, or the listeners would stay
    // attached after removal.
    event.getAncestor().removeComponentListener(view.resizeListener);
    view.removeComponentListener(view.resizeListener);
    NotificationCenter.getDefault().removeObserver(view.keyHandler, "selectedDocumentChanged", view.documentEditor);
  }
}
