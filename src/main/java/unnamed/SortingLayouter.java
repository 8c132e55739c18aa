/*
 * Runs the wrapped layouter, labels each node with its connected part, and gathers each part's
 * nodes, edges and box. Parts are sorted by XComparator, which reaches the items through itemsOf
 * while doLayout runs, and moved so their tops meet the least top and their left sides follow one
 * another 40 apart.
 */
package unnamed;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;

/**
 * After the wrapped layouter, puts the connected parts of the graph side by side in a row, in
 * the order of their left sides, their tops aligned, so none overlaps another.
 */
public final class SortingLayouter extends AbstractEmitter {
	private static final double GAP = 40.0;
	private Item[] items;

	/**
	 * One connected part of the graph: its nodes, its box and the corner of the box.
	 */
	static final class Item {
		final NodeList3 nodes = new NodeList3();
		final EdgeBuffer edges = new EdgeBuffer();
		Rectangle2D bounds;
		PointD location;
	}

	static Item[] itemsOf(SortingLayouter layouter) {
		return layouter.items;
	}

	public final void doLayout(AbstractGeometryHelper graph) {
		emit(graph);
		int[] part = new int[graph.indexSize()];
		// -1 marks a node not yet reached; mark labels a whole part before the loop looks further.
		Arrays.fill(part, -1);
		int count = 0;
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			if (part[nc.node().index()] < 0) {
				mark(nc.node(), count++, part);
			}
		}
		// With one part or none there is nothing to arrange and items stays null.
		if (count < 2) {
			return;
		}
		items = new Item[count];
		Integer[] order = new Integer[count];
		for (int i = 0; i < count; i++) {
			items[i] = new Item();
			order[i] = Integer.valueOf(i);
		}
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			items[part[nc.node().index()]].nodes.add(nc.node());
		}
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			// Both ends of an edge lie in one part, so the source's part is used.
			items[part[ec.edge().source().index()]].edges.add(ec.edge());
		}
		double x = Double.MAX_VALUE;
		double y = Double.MAX_VALUE;
		for (Item item : items) {
			item.bounds = GraphUtil.boundsOf(graph, item.nodes.nodeCursor(), item.edges.edges());
			item.location = new PointD(item.bounds.getX(), item.bounds.getY());
			x = Math.min(x, item.bounds.getX());
			y = Math.min(y, item.bounds.getY());
		}
		Arrays.sort(order, new XComparator(this));
		for (Integer i : order) {
			Item item = items[i.intValue()];
			// E.g. parts at left 50 width 100 and left 300 width 80: the first stays at 50, x
			// becomes 190, and the second moves 110 left.
			GraphUtil.translate(graph, item.nodes.nodeCursor(), x - item.location.x, y - item.location.y);
			x += item.bounds.getWidth() + GAP;
		}
		items = null;
	}

	private static void mark(Node2 start, int id, int[] part) {
		java.util.ArrayDeque todo = new java.util.ArrayDeque();
		part[start.index()] = id;
		todo.add(start);
		while (!todo.isEmpty()) {
			Node2 n = (Node2) todo.poll();
			for (NodeCursor nc = n.getNeighbors(); nc.ok(); nc.next()) {
				if (part[nc.node().index()] < 0) {
					part[nc.node().index()] = id;
					todo.add(nc.node());
				}
			}
		}
	}
}
