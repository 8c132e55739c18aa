/*
 * pathOf gathers an edge's bends and node boxes for buildPathGeometry, which starts each end at
 * its node center plus offset, clips both end segments to the node borders with border, and falls
 * back to the unclipped points when the clipped route is too short.
 */
package unnamed;

import java.util.Vector;

/**
 * The route of an edge as it is drawn: from the border of its source node through its bends to
 * the border of its target node.
 */
public final class RoutingUtils {
	/**
	 * The least length of a route between borders for pathOf.
	 */
	private static final double MIN_LENGTH = 1.0;

	private RoutingUtils() {
	}

	/**
	 * The route of an edge of the graph.
	 */
	public static PathGeometry pathOf(AbstractGeometryHelper graph, Edge2 edge) {
		return buildPathGeometry(graph.getEdgePath(edge), graph.getNodeBounds(edge.source()),
				graph.getNodeBounds(edge.target()), MIN_LENGTH);
	}

	/**
	 * The route from the end at the source node, through the bends, to the end at the target
	 * node, cut where it leaves the source node and where it enters the target node. Where the cut
	 * route is shorter than minLength, as between nodes that overlap, the route is not cut.
	 */
	public static PathGeometry buildPathGeometry(EdgePath path, Bounds source, Bounds target, double minLength) {
		Vector points = new Vector();
		points.add(end(source, path.getSourceOffset()));
		for (int i = 0; i < path.pointCount(); i++) {
			points.add(path.getPoint(i));
		}
		points.add(end(target, path.getTargetOffset()));
		int last = points.size() - 1;
		Vector cut = new Vector(points);
		// Each end is clipped toward its neighbor in the uncut list: the first bend, or the other
		// end's center when there are no bends.
		cut.set(0, border(source, (PointD) points.get(0), (PointD) points.get(1)));
		cut.set(last, border(target, (PointD) points.get(last), (PointD) points.get(last - 1)));
		// E.g. boxes at 0..20 and 100..120 with centers (10,10) and (110,10) clip to (20,10) and
		// (100,10), a length of 80.
		double length = 0.0;
		for (int i = 0; i < last; i++) {
			length += PointD.distance((PointD) cut.get(i), (PointD) cut.get(i + 1));
		}
		return new PathGeometry(length < minLength ? points : cut);
	}

	private static PointD end(Bounds node, PointD offset) {
		double x = node.getX() + node.getWidth() / 2.0;
		double y = node.getY() + node.getHeight() / 2.0;
		return offset == null ? new PointD(x, y) : new PointD(x + offset.x, y + offset.y);
	}

	/**
	 * Where the line from p towards q leaves the box; p itself where it lies on the border or
	 * outside, q where q is inside as well.
	 */
	private static PointD border(Bounds box, PointD p, PointD q) {
		double x1 = box.getX();
		double y1 = box.getY();
		double x2 = x1 + box.getWidth();
		double y2 = y1 + box.getHeight();
		// Strict comparisons make a point exactly on the border count as outside, so it is
		// returned unchanged.
		if (!(p.x > x1 && p.x < x2 && p.y > y1 && p.y < y2)) {
			return p;
		}
		double dx = q.x - p.x;
		double dy = q.y - p.y;
		// t starts at 1 so the result never passes q; e.g. box 0..20, p (10,10) and q (110,10)
		// give t = 10 / 100 and the point (20,10).
		double t = 1.0;
		if (dx != 0.0) {
			t = Math.min(t, ((dx > 0.0 ? x2 : x1) - p.x) / dx);
		}
		if (dy != 0.0) {
			t = Math.min(t, ((dy > 0.0 ? y2 : y1) - p.y) / dy);
		}
		return new PointD(p.x + dx * t, p.y + dy * t);
	}
}
