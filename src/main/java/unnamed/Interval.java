/*
 * A y-range with a payload; next records its tree cell for removal.
 */
package unnamed;

final class Interval
{
	final double low;
	final double high;

	Object value;
	ListCell next;

	public Interval (double lower, double upper, Object v)
	{
		this.low = lower;
		this.high = upper;
		this.value = v;
	}
}
