/*
 * Observer that clears the chart canvas's overlay on any notification.
 */
package unnamed;

final class StateChangeListener
  implements Observer
{
  private ChartCanvas view;
  
  StateChangeListener(ChartCanvas view)
  {
    this.view = view;
  }
  
  @Override
  public final void onNotification(Notification notification)
  {
    view.clearOverlay();
  }
}
