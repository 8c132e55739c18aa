/*
 * Observer whose constructor and notification handler do nothing with their arguments.
 */
package unnamed;

final class NoOpProjectListener implements Observer
{
	NoOpProjectListener(NodePropertiesDialog dialog)
	{
	}
	
	@Override
	public void onNotification(Notification notification)
	{
	}

}
