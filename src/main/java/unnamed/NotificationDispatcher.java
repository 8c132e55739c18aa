/*
 * Runnable that hands one notification to its center's dispatch, so postNotification can defer
 * delivery to the Swing event thread with invokeLater.
 */
package unnamed;

final class NotificationDispatcher implements Runnable
//class NotificationDispatcher
{	

@Override
public final void run() 
{
	center.dispatch(notification);
};
	
private NotificationCenter center;
private Notification notification;

NotificationDispatcher(NotificationCenter center, Notification notification)
//constructor NotificationDispatcher
{
	this.center = center;
	this.notification = notification;
};//constructor NotificationDispatcher
};//class NotificationDispatcher
