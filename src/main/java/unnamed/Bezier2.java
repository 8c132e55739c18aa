/*
 * Immutable cubic Bezier curve built from four points, which can be given directly, collapsed to
 * one point, or laid along a Line2. pointAt evaluates the curve in Bernstein form and tangentAt
 * returns its normalized first derivative. distanceTo approximates the distance to a point by
 * walking 30 chords produced by pointAt and asking each Line2 for its distance. BezierPath chains
 * these curves and reuses the same chord sampling.
 */
package unnamed;

public final class Bezier2
{
	/**
	 * Degenerate curve whose four points are all the origin, so its derivative is the zero vector
	 * at every t and tangentAt returns the caller's fallback.
	 */
	public static final Bezier2 ZERO = new Bezier2(Point2.ORIGIN);
	
	public final Point2 start;
	
	public final Point2 control1;
	
	public final Point2 control2;
	
	public final Point2 end;
	
	static
	{
		new Vector2(1, 0);
	}

	public Bezier2(Point2 start, Point2 control1, Point2 control2, Point2 end)
	{
		this.start = start;
		this.control1 = control1;
		this.control2 = control2;
		this.end = end;
	}
	
	public Bezier2(Point2 point)
	{
		this.start = point;
		this.control1 = point;
		this.control2 = point;
		this.end = point;
	}
	
	/**
	 * Putting the control points at parameters 1/3 and 2/3 of the line makes the cubic follow the
	 * straight segment from start to end.
	 */
	public Bezier2(Line2 line)
	{
		this.start = line.start;
		this.control1 = line.pointAt(1.0 / 3.0);
		this.control2 = line.pointAt(2.0 / 3.0);
		this.end = line.end;
	}
	
	public Bezier2(double startX, double startY, double control1X, double control1Y,
				   double control2X, double control2Y, double endX, double endY) {
		this.start = new Point2(startX, startY);
		this.control1 = new Point2(control1X, control1Y);
		this.control2 = new Point2(control2X, control2Y);
		this.end = new Point2(endX, endY);
	}
	
	public final Rect2d bounds()
	{
		// The control points are included because a cubic lies inside the hull of its four points,
		// so the combined box encloses the whole curve and not only its endpoints.
		return new Rect2d(start, end).union(new Rect2d(control1, control2));
	}
	
	public final Point2 pointAt(double t)
	{
		// With m = t - 1, -m³ equals (1-t)³, and 3t·m·(m·c1 - t·c2) expands to 3t(1-t)²·c1 +
		// 3t²(1-t)·c2. At t = 0.5 the weights are 1/8, 3/8, 3/8, 1/8, and t = 0 or t = 1 gives
		// start or end exactly.
		double tMinusOne = t - 1;
		double tMinusOneCubed = tMinusOne * tMinusOne * tMinusOne;
		double tCubed = t * t * t;
		double threeTTimesTMinusOne = tMinusOne * 3 * t;
		final double x = -(tMinusOneCubed * start.x)
				+ threeTTimesTMinusOne * (tMinusOne * control1.x - t * control2.x)
				+ tCubed * end.x;
		final double y = -(tMinusOneCubed * start.y)
				+ threeTTimesTMinusOne * (tMinusOne * control1.y - t * control2.y)
				+ tCubed * end.y;
		return new Point2(x, y);
	}
	
	// The derivative is taken at parameter t.
	public final Vector2 tangentAt(double t, Vector2 tangentIfZero)
	{
		Bezier2 b = this;
		double u = t;
		double uSquared = u * u;
		double twoU = u * 2;
		// This is the derivative 3[(c1-s) + 2u(s-2c1+c2) + u²(-s+3c1-3c2+e)]. At u = 0 it is
		// 3(c1-s), pointing from start toward control1.
		final double x = 3 * (
				-b.start.x + b.control1.x
					+ (twoU * (b.start.x - (2 * b.control1.x) + b.control2.x))
					+ (uSquared * (-b.start.x + (3 * b.control1.x) - (3 * b.control2.x) + b.end.x)));
		final double y = 3 * (
				-b.start.y + b.control1.y
						+ (twoU * (b.start.y - (2 * b.control1.y) + b.control2.y))
						+ (uSquared * (-b.start.y + (3 * b.control1.y) - (3 * b.control2.y) + b.end.y)));
		Vector2 tangent = new Vector2(x, y);
		// An exact zero derivative, as when all four points coincide, cannot be normalized, so the
		// caller's fallback is returned instead.
		Vector2 normalized = tangent.equals(Vector2.ZERO) ? tangentIfZero : tangent.normalized();
		return normalized;
	}
	
	public final double distanceTo(Point2 point)
	{
		// The loop uses thirty chords, from t = 1/30 to t = 1. Each chord starts where the
		// previous one ended, so the polyline is continuous, and the result is the least chord
		// distance, an approximation of the distance to the true curve.
		final int slices = 30;
		Bezier2 b = this;
		Point2 start = b.start;
		double shortestDistance = Double.POSITIVE_INFINITY;
		for (int i = 1; i <= slices; i++)
		{
			final double t = (1.0 / slices) * i;
			Point2 end = b.pointAt(t);
			final Line2 line = new Line2(start, end);
			final double distance = line.distanceTo(point);
			shortestDistance = Math.min(shortestDistance, distance);
			start = end;
		}
		return shortestDistance;
	}

	@Override
	public final String toString()
	{
		return "Bezier2(" + start + ", " + control1 + ", " + control2 + ", " + end + ")";
	}
	
	@Override
	public final boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}
		if (!(obj instanceof Bezier2))
		{
			return false;
		}
		Bezier2 that = (Bezier2)obj;
		if (this.start.equals(that.start) && this.control1.equals(that.control1) && this.control2.equals(that.control2) && this.end.equals(that.end))
		{
			return true;
		}
		return false;
	}
}
