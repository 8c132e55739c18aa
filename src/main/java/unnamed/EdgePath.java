/*
 * Keeps an ordered list of bend points and two end offsets, which are set apart from the points.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The bend points of an edge and the offsets of its two ends from the centers of their nodes.
 * A null offset means the node center.
 */
public final class EdgePath {
	private final List points = new ArrayList();
	private PointD sourceOffset;
	private PointD targetOffset;

	public final void addPoint(double x, double y) {
		points.add(new PointD(x, y));
	}

	public final void addPoint(PointD p) {
		points.add(p);
	}

	/**
	 * Puts the point before the first bend.
	 */
	public final void insertPoint(PointD p) {
		// Inserting at index 0 shifts every bend up by one, so an index taken earlier now points
		// one place back.
		points.add(0, p);
	}

	public final PointD getPoint(int i) {
		// An index outside 0 to pointCount minus one makes the list throw
		// IndexOutOfBoundsException.
		return (PointD) points.get(i);
	}

	public final PointD pointAt(int i) { return getPoint(i); }

	public final int pointCount() {
		return points.size();
	}

	public final int size() { return pointCount(); }

	public final void clearPoints() {
		// Only the bends go; both end offsets stay as they were set.
		points.clear();
	}

	public final void clear() { clearPoints(); }

	public final PointD getSourceOffset() { return sourceOffset; }

	public final PointD sourceOffset() { return sourceOffset; }

	public final void setSourceOffset(PointD offset) { sourceOffset = offset; }

	public final PointD getTargetOffset() { return targetOffset; }

	public final PointD targetOffset() { return targetOffset; }

	public final void setTargetOffset(PointD offset) { targetOffset = offset; }
}
