/*
 * Copies a Double property's new value into the chart canvas's adaptiveSpeed whenever that
 * property changes.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class NumericValueListener
  implements PropertyChangeListener
{
  private ChartCanvas view;
 
  NumericValueListener(ChartCanvas view)
  {
    this.view = view;
  }
  
  @Override
  public final void propertyChange(PropertyChangeEvent pce)
  {
    // Cast and unboxed, so the new value must be a non-null Double.
    view.adaptiveSpeed = (Double)pce.getNewValue();
  }
}
