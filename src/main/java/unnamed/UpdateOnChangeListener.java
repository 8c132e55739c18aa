/*
 * Observer that updates the Edit menu's actions for the chart canvas on any notification.
 */
package unnamed;

final class UpdateOnChangeListener
  implements Observer
{
  private ChartCanvas view;
  
  UpdateOnChangeListener(ChartCanvas view)
  {
    this.view = view;
  }

  @Override
  public final void onNotification(Notification notification)
  {
    com.lorrerel.app.EditMenu.updateEditActions(view);
  }
}
