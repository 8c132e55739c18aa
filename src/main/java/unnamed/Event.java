/*
 * One sweep-line event: the x where an interval's rectangle is entered or left, its type and the
 * interval.
 */
package unnamed;

final class Event
{
	public static final int TYPE_INTERVAL_ENTRY = 0;
	public static final int TYPE_INTERVAL_EXIT = 1;

	final double x;

	final int type;

	final Interval interval;

	public Event (double x, int ty, Interval interval)
	{
		this.interval = interval;
		this.x = x;
		this.type = ty;
	}
}
