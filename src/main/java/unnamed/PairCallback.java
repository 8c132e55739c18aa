package unnamed;

/**
 *	<code>PairCallback</code> declares the method to be called when an object implementing this interface
 *	is used in a method which generates combinations of pairs of objects.
 */
public interface PairCallback
{
	/**
	 * Called once for each generated pair.
	 */
	public abstract void accept (Object o1, Object o2);
}
