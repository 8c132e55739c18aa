/*
 * Sets the chart canvas's highQualityPrint flag to whether the new animation style is
 * FixedFrameRate.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class FrameRateListener2
  implements PropertyChangeListener
{
  private ChartCanvas view;
  
  FrameRateListener2(ChartCanvas view) {this.view = view;}

  @Override
  public final void propertyChange(PropertyChangeEvent evt)
  {
    // An identity comparison: any other value, null included, makes the flag false.
    view.highQualityPrint = evt.getNewValue() == com.lannetia.app.AnimationStyle.FixedFrameRate;
  }
}
