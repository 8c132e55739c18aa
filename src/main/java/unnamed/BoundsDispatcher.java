/*
 * Fits group nodes around their members. dispatch walks every node and calls fit for each one the
 * LabelTracker tracks. fit first fits the tracked members nested inside, so their boxes are final
 * before the outer box is measured. The tracker answers both whether a node is a group and which
 * group holds a node, and it is disposed after the walk.
 */
package unnamed;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Sets the bounds of each group node of a graph around its members, inner groups first. The
 * bounds come from the added providers, joined; without providers they are the box around the
 * members widened by the group's insets. A group without members keeps its bounds.
 */
public final class BoundsDispatcher {
	private final List providers = new ArrayList();

	public final void add(BoundsProvider provider) {
		providers.add(provider);
	}

	public final void dispatch(AbstractGeometryHelper graph) {
		LabelTracker tracker = new LabelTracker(graph);
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			if (tracker.isTracked(nc.node())) {
				fit(graph, tracker, nc.node(), 0);
			}
		}
		tracker.dispose();
	}

	private void fit(AbstractGeometryHelper graph, LabelTracker tracker, Node2 group, int depth) {
		NodeList3 members = new NodeList3();
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			if (tracker.next(nc.node()) == group) {
				// The depth check ends the recursion after nodeCount levels, so a cycle in the
				// parent relation can't recurse without end.
				if (tracker.isTracked(nc.node()) && depth < graph.nodeCount()) {
					fit(graph, tracker, nc.node(), depth + 1);
				}
				members.add(nc.node());
			}
		}
		if (members.isEmpty()) {
			return;
		}
		// Provider rectangles are joined with createUnion; for example (0,0,10,10) and (5,5,10,10)
		// give (0,0,15,15).
		Rectangle2D box = null;
		for (Object o : providers) {
			Rectangle2D r = ((BoundsProvider) o).computeBounds(graph, group, members);
			box = box == null ? r : box.createUnion(r);
		}
		// The member box and insets apply only when no provider is added. With insets left 2, top
		// 3, right 4 and bottom 5, a member box (10,10,20,20) becomes (8,7,26,28).
		if (box == null) {
			for (NodeCursor nc = members.nodeCursor(); nc.ok(); nc.next()) {
				Bounds b = graph.getNodeBounds(nc.node());
				Rectangle2D r = new Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight());
				box = box == null ? r : box.createUnion(r);
			}
			DataMap insets = graph.getDataProvider(LayoutMarkerKeys.INSETS_KEY);
			Object value = insets == null ? null : insets.get(group);
			if (value instanceof Insets) {
				Insets in = (Insets) value;
				box.setRect(box.getX() - in.left, box.getY() - in.top, box.getWidth() + in.left + in.right,
						box.getHeight() + in.top + in.bottom);
			}
		}
		graph.setNodeSize(group, box.getWidth(), box.getHeight());
		graph.setNodeLocation(group, box.getX(), box.getY());
	}
}
