/*
 * Edits and measures node bounds and edge paths through AbstractGeometryHelper: it resets edges to
 * straight lines, finds the box around a selection and moves a selection. The cursors passed in
 * are used up, left at their end, and not reset.
 */
package unnamed;

import java.awt.geom.Rectangle2D;

/**
 * Operations on the geometry of a whole layout graph.
 */
public final class GraphUtil {
	private GraphUtil() {
	}

	/**
	 * Clears the bends and end offsets of every edge, so edges run straight between node centers.
	 */
	public static void prepare(AbstractGeometryHelper graph) {
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			EdgePath path = graph.getEdgePath(ec.edge());
			path.clearPoints();
			path.setSourceOffset(null);
			path.setTargetOffset(null);
		}
	}

	/**
	 * The box around the given nodes and the bends of the given edges.
	 */
	public static Rectangle2D boundsOf(AbstractGeometryHelper graph, NodeCursor nodes, EdgeCursor edges) {
		// Stays null until the first node or bend, so the origin is never counted in by mistake;
		// with no input the result is an empty rectangle at 0,0.
		Rectangle2D box = null;
		for (; nodes.ok(); nodes.next()) {
			Bounds b = graph.getNodeBounds(nodes.node());
			Rectangle2D r = new Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight());
			if (box == null) {
				box = r;
			} else {
				box.add(r);
			}
		}
		for (; edges.ok(); edges.next()) {
			EdgePath path = graph.getEdgePath(edges.edge());
			for (int i = 0; i < path.pointCount(); i++) {
				if (box == null) {
					// When no node came first, the first bend starts a zero-size box; bends (2,3)
					// and (5,1) then give x from 2 to 5 and y from 1 to 3.
					box = new Rectangle2D.Double(path.getPoint(i).x, path.getPoint(i).y, 0, 0);
				} else {
					box.add(path.getPoint(i).x, path.getPoint(i).y);
				}
			}
		}
		return box == null ? new Rectangle2D.Double() : box;
	}

	/**
	 * Moves the given nodes, and the bends of the edges between two of them.
	 */
	public static void translate(AbstractGeometryHelper graph, NodeCursor nodes, double dx, double dy) {
		// The moved nodes, used to find the edges with both ends in the selection; an edge with
		// one end outside keeps its bends where they are.
		java.util.Set moved = new java.util.HashSet();
		for (; nodes.ok(); nodes.next()) {
			Bounds b = graph.getNodeBounds(nodes.node());
			b.setLocation(b.getX() + dx, b.getY() + dy);
			moved.add(nodes.node());
		}
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			Edge2 e = ec.edge();
			if (moved.contains(e.source()) && moved.contains(e.target())) {
				EdgePath path = graph.getEdgePath(e);
				// The points are copied first, because the path is cleared before they are added
				// back shifted.
				PointD[] points = new PointD[path.pointCount()];
				for (int i = 0; i < points.length; i++) {
					points[i] = path.getPoint(i);
				}
				path.clearPoints();
				for (PointD p : points) {
					path.addPoint(p.x + dx, p.y + dy);
				}
			}
		}
	}
}
