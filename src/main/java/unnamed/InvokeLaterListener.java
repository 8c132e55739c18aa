/*
 * Observer that moves each notification onto the Swing event thread by queueing a new
 * AttributeChangedTask there.
 */
package unnamed;

import javax.swing.SwingUtilities;

final class InvokeLaterListener
  implements Observer
{
  /**
   * Package-visible so that AttributeChangedTask can reach the window's container and document
   * listener.
   */
  final InspectorWindow owner;
  
  InvokeLaterListener(InspectorWindow owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onNotification(Notification notification)
  {
    SwingUtilities.invokeLater(new AttributeChangedTask(this));
  }
}
