/*
 * Copies a Double property's new value into the chart canvas's animationDuration whenever that
 * property changes.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ScaleValueListener
  implements PropertyChangeListener
{
  private ChartCanvas view;
  
  ScaleValueListener(ChartCanvas view) 
  {
    this.view = view;
  }
  
  @Override
  public final void propertyChange(PropertyChangeEvent pce)
  {
    // Cast and unboxed, so the new value must be a non-null Double.
    view.animationDuration = (Double)pce.getNewValue();
  }
}
