/*
 * Keeps the given Vector, not a copy, and reads points from it by index. The point cursor and the
 * segment iterator are index-based views whose ranges follow the Vector's current size.
 */
package unnamed;

import java.util.Vector;

/**
 * A fixed sequence of points, such as the route of an edge, and the segments between them.
 */
public final class PathGeometry {
	private final Vector points;

	public PathGeometry(Vector points) {
		this.points = points;
	}

	public final int pointCount() {
		return points.size();
	}

	public final PointD getPoint(int i) {
		return (PointD) points.get(i);
	}

	public final PointCursor points() {
		return new PointCursor() {
			// Starts at 0, the first point, without a call to toFirst.
			private int i;

			public boolean hasCurrent() { return i >= 0 && i < points.size(); }
			public void next() { i++; }
			public void prev() { i--; }
			public void toFirst() { i = 0; }
			public void toLast() { i = points.size() - 1; }
			public Object getItem() { return points.get(i); }
		};
	}

	public final PointCursor pointCursor() { return points(); }

	public final Cursor2 cursor() { return points(); }

	/**
	 * The segment from point i to point i + 1, or null where there is none.
	 */
	public final Segment segment(int i) {
		// For 4 points, segments exist for i = 0, 1 and 2; with fewer than two points there are
		// none.
		return i >= 0 && i + 1 < points.size() ? new Segment(getPoint(i), getPoint(i + 1)) : null;
	}

	public final SegmentIterator segments() {
		return new SegmentIterator() {
			private int i;

			// There is one segment fewer than points, which is also why toLast goes to size - 2.
			public boolean hasCurrent() { return i >= 0 && i < points.size() - 1; }
			public void next() { i++; }
			public void prev() { i--; }
			public void toFirst() { i = 0; }
			public void toLast() { i = points.size() - 2; }
			public Object getItem() { return current(); }
			public Segment current() { return segment(i); }
		};
	}
}
