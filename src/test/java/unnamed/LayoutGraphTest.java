/*
 * Checks AbstractMapper's removing, restoring and edge reversal on a three-node cycle a, b, c. It
 * uses GraphOrder.computeTopologicalOrder, which returns false while the cycle exists and true
 * once reversing c to a breaks it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LayoutGraphTest
	{
	@Test
	void removedNodesComeBackWithTheirEdgesAndReversingBreaksTheCycle()
		{
		AbstractMapper g = new AbstractMapper();
		Node2 a = g.createNode();
		Node2 b = g.createNode();
		Node2 c = g.createNode();
		Edge2 ab = g.createEdge(a, b);
		Edge2 bc = g.createEdge(b, c);
		Edge2 ca = g.createEdge(c, a);
		int[] order = new int[3];
		assertFalse(GraphOrder.computeTopologicalOrder(g, order));

		// removing while a cursor walks the nodes, as ElementPruningLayouter does
		for (NodeCursor nc = g.nodes(); nc.ok(); nc.next())
			if (nc.node() == b)
				g.removeNode(b);
		assertEquals(2, g.nodeCount());
		assertEquals(1, g.edgeCount());
		// Removing b compacts the indices: c moves from 2 to 1, and ca, the only edge left, moves
		// to 0.
		assertEquals(1, c.index());
		assertEquals(0, ca.index());
		assertEquals(0, a.outDegree());
		g.restoreNode(b);
		g.restoreEdge(ab);
		g.restoreEdge(bc);
		// A restored node takes the last index; its edges come back only through restoreEdge.
		assertEquals(2, b.index());
		assertEquals(b, a.successors().node());
		assertEquals(c, b.successors().node());

		g.reverseEdge(ca);
		assertTrue(GraphOrder.computeTopologicalOrder(g, order));
		assertTrue(order[a.index()] < order[b.index()] && order[b.index()] < order[c.index()]);
		assertEquals(2, a.outDegree());
		assertEquals(0, c.outDegree());
		}
	}
