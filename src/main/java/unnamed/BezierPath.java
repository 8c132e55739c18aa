/*
 * Ordered list of cubic curves with geometry queries over all of them. bounds gathers the box over
 * every start, control and end point. nearestPoint and tangentAtNearest take that box's center
 * and, for each curve, walk 30 chords from Bezier2.pointAt, keeping the chord point or chord
 * direction closest to the center. Both searches stop early once a squared distance under 0.001 is
 * found, and both return null for an empty path.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class BezierPath extends ArrayList<Bezier2>
{
	public BezierPath()
	{
	}
	
	public BezierPath(int initialCapacity)
	{
		super(initialCapacity);
	}
	
	public final Rect2d bounds()
	{
		// An empty path skips the loop and yields a box at the origin with zero size.
		final int size = size();
		double minX = 0;
		double minY = 0;
		double maxX = 0;
		double maxY = 0;
		for (int i = 0; i < size; i++)
		{
			Bezier2 bezier = (Bezier2)get(i);
			// The first start point seeds both min and max, so every later point is compared
			// against an already seeded box and can only widen it.
			if (i == 0)
			{
				minX = maxX = bezier.start.x;
				minY = maxY = bezier.start.y;
			}
			else
			{
				// Else-if is enough because min ≤ max holds once the box is seeded, so a value
				// cannot be both below min and above max.
				if (bezier.start.x < minX)
				{
					minX = bezier.start.x;
				}
				else if (bezier.start.x > maxX)
				{
					maxX = bezier.start.x;
				}
				if (bezier.start.y < minY)
				{
					minY = bezier.start.y;
				}
				else if (bezier.start.y > maxY)
				{
					maxY = bezier.start.y;
				}
			}
			if (bezier.control1.x < minX)
			{
				minX = bezier.control1.x;
			}
			else if (bezier.control1.x > maxX)
			{
				maxX = bezier.control1.x;
			}
			if (bezier.control1.y < minY)
			{
				minY = bezier.control1.y;
			}
			else if (bezier.control1.y > maxY)
			{
				maxY = bezier.control1.y;
			}
			if (bezier.control2.x < minX)
			{
				minX = bezier.control2.x;
			}
			else if (bezier.control2.x > maxX)
			{
				maxX = bezier.control2.x;
			}
			if (bezier.control2.y < minY)
			{
				minY = bezier.control2.y;
			}
			else if (bezier.control2.y > maxY)
			{
				maxY = bezier.control2.y;
			}
			if (bezier.end.x < minX)
			{
				minX = bezier.end.x;
			}
			else if (bezier.end.x > maxX)
			{
				maxX = bezier.end.x;
			}
			if (bezier.end.y < minY)
			{
				minY = bezier.end.y;
			}
			else if (bezier.end.y > maxY)
			{
				maxY = bezier.end.y;
			}
		}
		return new Rect2d(minX, minY, maxX, maxY, (byte) 0);
	}
	
	public final Point2 nearestPoint()
	{
		Rect2d bb = bounds();
		Point2 closestPoint = null;
		// The target is the center of the path's own bounding box, not a point given by the
		// caller.
		Point2 pt = bb.center();
		double shortestDistSq = Double.POSITIVE_INFINITY;
		for (Iterator i = iterator(); i.hasNext();)
		{
			Bezier2 bezier = (Bezier2)i.next();
			final int slices = 30;
			Bezier2 b = bezier;
			Point2 bezierClosestPoint = null;
			double shortestDistance = Double.POSITIVE_INFINITY;
			Point2 start = b.start;
			for (int i1 = 1; i1 <= slices; i1++)
			{
				final double t = (1.0 / slices) * i1;
				Point2 end = b.pointAt(t);
				final Line2 line = new Line2(start, end);
				// Finds the nearest point on this chord, clamped to the chord; the best such point
				// across the 30 chords becomes this curve's approximate nearest point.
				Point2 lineClosestPoint = line.closestPoint(pt, true);
				final double distance = lineClosestPoint.distance(pt);
				if (distance < shortestDistance)
				{
					shortestDistance = distance;
					bezierClosestPoint = lineClosestPoint;
				}
				start = end;
			}
			// bezierClosestPoint is always set by the first chord, because any finite distance
			// beats positive infinity.
			final double distSq = bezierClosestPoint.distanceSquared(pt);
			if (distSq < shortestDistSq)
			{
				closestPoint = bezierClosestPoint;
				shortestDistSq = distSq;
				// A squared distance below 0.001 (a distance of about 0.03) counts as on the
				// curve, so the remaining curves are skipped.
				if (shortestDistSq < 0.001)
				{
					break;
				}
			}
		}
		return closestPoint;
	}
	
	public final Vector2 tangentAtNearest()
	{
		Rect2d bb = bounds();
		Vector2 closestTangent = null;
		Point2 pt = bb.center();
		double shortestDistSq = Double.POSITIVE_INFINITY;
		for (Iterator i = iterator(); i.hasNext();)
		{
			Bezier2 bezier = (Bezier2)i.next();
			final int slices = 30;
			Bezier2 b = bezier;
			double closestT = Double.NEGATIVE_INFINITY;
			double shortestDistance = Double.POSITIVE_INFINITY;
			Point2 start = b.start;
			for (int i1 = 1; i1 <= slices; i1++)
			{
				final double t = (1.0 / slices) * i1;
				Point2 end = b.pointAt(t);
				final Line2 line = new Line2(start, end);
				Point2 lineClosestPoint = line.closestPoint(pt, true);
				final double distance = lineClosestPoint.distance(pt);
				if (distance < shortestDistance)
				{
					shortestDistance = distance;
					// Records the parameter midway along the best chord; a chord ending at t =
					// 10/30 gives 9.5/30.
					closestT = t - (0.5 / slices);
				}
				start = end;
			}
			final double bezierClosestT = closestT;

			// This is half a slice, so t ± epsilon lands on the best chord's two ends, 9/30 and
			// 10/30 in the example above.
			final double epsilon = (1.0 / slices / 2);
			{
				final double t = bezierClosestT;
				Point2 a = b.pointAt(t - epsilon);
				Point2 c = b.pointAt(t + epsilon);
				Line2 line = new Line2(a, c);
				Point2 lineClosestPoint = line.closestPoint(pt, true);
				// The distance from the center to that chord is used to compare curves; only a
				// curve that beats the best distance so far replaces the tangent.
				final double distSq = lineClosestPoint.distanceSquared(pt);
				if (distSq < shortestDistSq)
				{
					shortestDistSq = distSq;
					{
						final double t1 = bezierClosestT;
						Point2 a1 = b.pointAt(t1 - epsilon);
						Point2 c1 = b.pointAt(t1 + epsilon);
						// The tangent is the chord direction from its earlier end to its later
						// end, scaled to unit length.
						closestTangent = new Vector2(c1.x - a1.x, c1.y - a1.y).normalized();
					}
					if (shortestDistSq < 0.001)
					{
						break;
					}
				}
			}
		}
		return closestTangent;
	}
}
