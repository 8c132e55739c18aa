package unnamed;

/**
 *	<code>Boundable</code> declares the method called to obtain the bounding rectangle of an object
 */
public interface Boundable
{
	/**
	 * findIntersections skips objects whose bounds have negative width or height.
	 */
	public abstract Rect bounds ();
}
