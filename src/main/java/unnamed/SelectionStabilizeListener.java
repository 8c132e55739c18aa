/*
 * Keeps the canvas's mouse handler subscribed to SELECTION_STABILIZED from the canvas's document
 * only while a watched property holds this canvas. When the value changes to this canvas, the
 * handler is added; when it changes away from this canvas, the handler is removed.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SelectionStabilizeListener
  implements PropertyChangeListener
{
  private ChartCanvas view;

  SelectionStabilizeListener(ChartCanvas view)
  {
    this.view = view;
  }

  @Override
  public final void propertyChange(PropertyChangeEvent event)
  {
    Object newValue = event.getNewValue();
    NotificationCenter nc = NotificationCenter.getDefault();
    // Example: a change from another view to this one adds the observer, and a change from this
    // one to another removes it.
    if (newValue == view) {
        nc.addObserver(view.mouseHandler, "SELECTION_STABILIZED", view.document, false);
    } else if (event.getOldValue() == view) {
        nc.removeObserver(view.mouseHandler, "SELECTION_STABILIZED", view.document);
    }
  }
}
