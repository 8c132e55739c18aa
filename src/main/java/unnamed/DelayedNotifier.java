/*
 * Debounces notifications. Each arrival marks one as pending and restarts a one-shot Swing timer,
 * so a burst yields a single dispatch once the delay passes with no new arrival.
 */
package unnamed;

import javax.swing.Timer;

public final class DelayedNotifier extends ThrottledNotifier
//final class DelayedNotifier
{
private DelayedNotifier(String name, Object value, Object extra, double delaySeconds,
	NotificationCenter notificationCenter)
//constructor DelayedNotifier
{
	super(name, value, extra, null);
	timer = new Timer((int)(delaySeconds * 1000), new DelayTimerAction(this));
	// One-shot, so the timer calls retrigger once per restart instead of every period.
	timer.setRepeats(false);
};

public DelayedNotifier(String name, Object value, Object extra, double delaySeconds)
//constructor DelayedNotifier
{
	this(name, value, extra, delaySeconds, null);
};

@Override
public final void onNotification(Notification notification)
{
	super.onNotification(notification);
	timer.restart();
};

public final void setDelay(double delaySeconds)
{
	// Seconds are truncated to whole milliseconds, so 0.25 gives 250. The new delay takes effect
	// at the next restart.
	timer.setInitialDelay((int)(delaySeconds * 1000));
};

private Timer timer;
};
