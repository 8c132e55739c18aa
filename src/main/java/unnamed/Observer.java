package unnamed;

/**
 * Observer interface for notification objects.
 */
public interface Observer
{
/**
 * Called when an observed object updates a value.
 *
 * @param notification The Notification object describing the update.
 */
	public void onNotification(Notification notification);
};//class Observer
