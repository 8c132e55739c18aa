/*
 * Immutable segment between two points, with methods for its angle, points along it, the nearest
 * point on it and the distance to a point. closestPoint does the projection work, and distanceTo
 * and distanceSquaredTo measure to its result. Bezier2 and BezierPath pass chords of their curves
 * to these methods.
 */
package unnamed;

import com.lorrerel.MathUtil;

public final class Line2
{
	public final Point2 start;
	
	public final Point2 end;
	
	static
	{
		new Line2(Point2.ORIGIN, Point2.ORIGIN);
	}
	
	public Line2(Point2 start, Point2 end)
	{
		this.start = start;
		this.end = end;
	}
	
	public Line2(double x1, double y1, double x2, double y2)
	{
		this.start = new Point2(x1, y1);
		this.end = new Point2(x2, y2);
	}

	public final double angle()
	{
		// atan2 gives radians in (-π, π]; a line from (0, 0) to (0, 1) gives π/2.
		return Math.atan2(this.end.y - this.start.y, this.end.x - this.start.x);
	}
	
	public final Point2 pointAt(double t)
	{
		return new Point2(MathUtil.lerp(t, start.x, end.x), MathUtil.lerp(t, start.y, end.y));
	}
	
	public final Point2 closestPoint(Point2 point, boolean constrain)
	{
		Vector2 ab = end.vectorTo(start);
		Vector2 ap = point.vectorTo(start);
		double ab_ap = ap.dot(ab);
		// A non-positive projection puts the point at or behind the start side, so start is
		// returned.
		if (ab_ap <= 0)
		{
			return start;
		}
		double ab_ab = ab.dot(ab);
		// A projection at least as large as the squared length lies at or past the far end, so end
		// is returned. Otherwise the result is start plus ab scaled by the ratio of the two dot
		// products.
		if (ab_ab <= ab_ap)
		{
			return end;
		}
		return start.plus(ab.scale(ab_ap / ab_ab));
	}
	
	public final double distanceSquaredTo(Point2 point)
	{
		Point2 closestPoint = closestPoint(point, true);
		// The squared form skips the square root, which is enough when only comparing distances.
		double distanceSquared = point.distanceSquared(closestPoint);
		return distanceSquared;
	}
	
	public final double distanceTo(Point2 point) 
	{
		Point2 closestPoint = closestPoint(point, true);
		double distance = point.distance(closestPoint);
		return distance;
	}

	@Override
	public final String toString()
	{
		return "Line2(" + start + ", " + end + ")";
	}

	@Override
	public final boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}
		if (!(obj instanceof Line2))
		{
			return false;
		}
		Line2 that = (Line2)obj;
		if (this.start.equals(that.start) && this.end.equals(that.end))
		{
			return true;
		}
		return false;
	}

	@Override
	public final int hashCode()
	{
		// The hash is built from the same two fields that equals compares, so equal lines hash
		// equally.
		return 31 * start.hashCode() + end.hashCode();
	}
}
