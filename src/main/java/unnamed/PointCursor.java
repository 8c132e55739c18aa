/*
 * Gives typed access to a Cursor2 whose items are points.
 */
package unnamed;

/**
 * Cursor type used for enumerating the points of a path.
 */
public interface PointCursor extends Cursor2 {
	default PointD point() { return (PointD) getItem(); }

	/**
	 * Narrows current() to PointD; an item that is not a point fails the cast.
	 */
	@Override
	default PointD current() { return point(); }
}
