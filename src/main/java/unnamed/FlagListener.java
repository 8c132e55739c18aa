/*
 * Copies a Boolean property's new value into the chart canvas's adaptiveAnimation setting whenever
 * that property changes.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class FlagListener
  implements PropertyChangeListener
{
  private ChartCanvas view;
  
  FlagListener(ChartCanvas view)
  {
    this.view = view;
  }
  
  @Override
  public final void propertyChange(PropertyChangeEvent pce)
  {
    // The new value is cast to Boolean and unboxed, so it must be a non-null Boolean.
    view.adaptiveAnimation = (Boolean)pce.getNewValue();
  }
}
