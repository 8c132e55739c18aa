/*
 * Runs on the event thread and refreshes the inspector from the project's document. The observer
 * is removed for the refresh and added back afterwards, so any USER_DEFINED_ATTRIBUTE_CHANGED
 * notification sent during the refresh does not reach documentListener.
 */
package unnamed;

final class AttributeChangedTask
  implements Runnable
{
  private InvokeLaterListener listener;
  
  AttributeChangedTask(InvokeLaterListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public final void run()
  {
    // Removal must come before updateContent and the add must come after it, so the listener is
    // registered again once the refresh is done.
    NotificationCenter.getDefault().removeObserver(listener.owner.documentListener, "USER_DEFINED_ATTRIBUTE_CHANGED", ((InspectorContainer) listener.owner.container).getProject().getDocument());
    listener.owner.updateContent(((InspectorContainer) listener.owner.container).getProject().getDocument());
    NotificationCenter.getDefault().addObserver(listener.owner.documentListener, "USER_DEFINED_ATTRIBUTE_CHANGED", ((InspectorContainer) listener.owner.container).getProject().getDocument(), false);
  }
}
