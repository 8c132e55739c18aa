/*
 * Static helpers that change the routes of a layout graph's edges.
 */
package unnamed;

/**
 * Edge path helpers for the layouts.
 */
public final class PathTool {
	private PathTool() {
	}

	/**
	 * Makes every edge a straight line between the centers of its nodes: no bends, no end offsets.
	 */
	public static void resetPaths(AbstractGeometryHelper graph) {
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			// Each edge's existing path object is changed in place.
			EdgePath path = graph.getEdgePath(ec.edge());
			path.clearPoints();
			path.setSourceOffset(null);
			path.setTargetOffset(null);
		}
	}
}
