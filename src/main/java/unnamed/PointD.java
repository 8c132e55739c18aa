/*
 * An immutable point with value equality and a natural order; the static helpers give the
 * difference vector and the Euclidean distance.
 */
package unnamed;

/**
 * An immutable point with double coordinates, ordered by x, then y.
 */
public final class PointD implements Comparable {
	public final double x;
	public final double y;

	public PointD(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public final double getX() { return x; }

	public final double getY() { return y; }

	/**
	 * The vector from b to a.
	 */
	public static PointD difference(PointD a, PointD b) {
		return new PointD(a.x - b.x, a.y - b.y);
	}

	public static double distance(PointD a, PointD b) {
		// Math.hypot avoids overflow in the squares: the distance from (0,0) to (3,4) is 5.
		return Math.hypot(a.x - b.x, a.y - b.y);
	}

	public final int compareTo(Object o) {
		PointD p = (PointD) o;
		int c = Double.compare(x, p.x);
		// x decides first, so (1, 5) comes before (2, 0); y only breaks ties.
		return c != 0 ? c : Double.compare(y, p.y);
	}

	@Override
	public final boolean equals(Object o) {
		return o instanceof PointD && ((PointD) o).x == x && ((PointD) o).y == y;
	}

	@Override
	public final int hashCode() {
		return Double.hashCode(x) * 31 + Double.hashCode(y);
	}

	@Override
	public final String toString() {
		return "(" + x + "," + y + ")";
	}
}
