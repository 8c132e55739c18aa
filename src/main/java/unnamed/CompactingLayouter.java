/*
 * Groups edges by the ordered pair of source and target. It keeps the first edge of each pair in
 * the graph, removes the rest, and runs emit. Then it restores the removed edges one by one and
 * copies the points and end offsets of the kept edge onto each.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the wrapped layouter see only one of the edges that run from the same source to the same
 * target; afterwards the others come back with the path of that one.
 */
public final class CompactingLayouter extends AbstractEmitter {
	public final void doLayout(AbstractGeometryHelper graph) {
		Map first = new HashMap();
		Map kept = new HashMap();
		EdgeBuffer hidden = new EdgeBuffer();
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			Edge2 e = ec.edge();
			List ends = Arrays.asList(e.source(), e.target());
			// The key is a two-element list compared by equals, so a to b and b to a are different
			// keys; putIfAbsent returns the earlier edge for a repeated pair.
			Edge2 other = (Edge2) first.putIfAbsent(ends, e);
			if (other != null) {
				kept.put(e, other);
				hidden.add(e);
				graph.removeEdge(e);
			}
		}
		emit(graph);
		while (!hidden.isEmpty()) {
			Edge2 e = hidden.poll();
			graph.restoreEdge(e);
			EdgePath from = graph.getEdgePath((Edge2) kept.get(e));
			EdgePath to = graph.getEdgePath(e);
			// Points are cleared first, so the restored edge carries exactly the kept edge's path.
			to.clearPoints();
			for (int i = 0; i < from.pointCount(); i++) {
				to.addPoint(from.getPoint(i));
			}
			to.setSourceOffset(from.getSourceOffset());
			to.setTargetOffset(from.getTargetOffset());
		}
	}
}
