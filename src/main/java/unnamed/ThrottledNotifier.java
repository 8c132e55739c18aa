/*
 * Observer that collects incoming notifications and, when flushed, dispatches one notification of
 * its own fixed name, value and extra. It uses the given center, or the default one if none is
 * given. While enabled, an arrival only sets the pending flag. retrigger flushes it.
 */
package unnamed;

public class ThrottledNotifier implements Observer
//class ThrottledNotifier
{
public ThrottledNotifier(String name, Object value, Object extra, NotificationCenter notificationCenter)
//constructor ThrottledNotifier
{
	center = (notificationCenter != null) ? notificationCenter : NotificationCenter.getDefault();
	this.name = name;
	this.value = value;
	this.extra = extra;

	enabled = true;
	pending = false;
};

@Override
public void onNotification(Notification notification)
{
	if (enabled) {
		pending = true;
	} else {
		fire();
	}
};

private void fire()
{
	center.dispatch(new Notification(name, value, extra));
	pending = false;
};

private void setEnabledState(boolean e)
//private void setEnabledState(boolean e)
{
	// Only a change from enabled to disabled with something pending dispatches, so a retrigger
	// with nothing pending sends nothing.
	if (enabled && ! e && pending) {
		fire();
	}
	enabled = e;
};

public final void retrigger()
//public final void retrigger()
{
	if (enabled) { setEnabledState(false); };
	setEnabledState(true);
};//retrigger


private boolean enabled, pending;
private String name;
private Object value, extra;
private NotificationCenter center;
};
