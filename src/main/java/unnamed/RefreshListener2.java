/*
 * Observer that refreshes the inspector on any notification, on whatever thread delivers it.
 */
package unnamed;

final class RefreshListener2
  implements Observer
{
  private InspectorWindow owner;
  
  RefreshListener2(InspectorWindow owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onNotification(Notification notification)
  {
    owner.updateContent();
  }
}
