/*
 * Lays out small graphs with LayeredLayouter on one StyleCache graph per test instance and checks
 * the resulting node geometry. The constructor registers the node and edge maps as data providers
 * under their keys, so the group flags, ids, parent links, insets and reversal marks a test sets
 * are read when layout() runs the layouter. layout() builds a fresh layouter on each call, so a
 * test can lay out the same graph repeatedly with other orientations, biases or hints.
 * assertNoOverlap then checks the result while letting a group overlap the nodes nested in it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

/**
 * Runs the layered layout with the setup of BiasedLayout, the layout that GraphCanvas creates.
 */
class LayeredLayouterTest
	{
	private final StyleCache graph = new StyleCache();
	private final DataMap2 groups = graph.createNodeMap();
	private final DataMap2 ids = graph.createNodeMap();
	private final DataMap2 parents = graph.createNodeMap();
	private final DataMap2 insets = graph.createNodeMap();
	private final DataMap2 reversed = graph.createEdgeMap();

	LayeredLayouterTest()
		{
		graph.addDataProvider(LabelTracker.GROUP_KEY, groups);
		graph.addDataProvider(LabelTracker.NODE_ID_KEY, ids);
		graph.addDataProvider(LabelTracker.PARENT_ID_KEY, parents);
		graph.addDataProvider(LayoutMarkerKeys.INSETS_KEY, insets);
		graph.addDataProvider(ReversalMarkFilter.reversalMarkKey, reversed);
		}

	private Node2 node()
		{
		Node2 n = graph.createNode();
		graph.setNodeSize(n, 60.0, 30.0);
		// Each node serves as its own id, which matches parents, where a member stores the group
		// node itself.
		ids.set(n, n);
		return n;
		}

	private Node2[] nodes(int count)
		{
		Node2[] n = new Node2[count];
		for (int i = 0; i < count; i++)
			n[i] = node();
		return n;
		}

	/** Runs the layout as BiasedLayout.applyOrientation does with bias START or END. */
	private void layout(byte orientation, byte mode, boolean end, ObjectMap hints)
		{
		LayeredLayouter layouter = new LayeredLayouter();
		layouter.getEdgeSettings().setMinimumDistance(40.0);
		((BalancingNodePlacer)layouter.getSettings().getNodePlacer()).setBalanced(true);
		layouter.setRouteOrthogonally(false);
		// Hints are registered on the graph only when given; only the incremental test passes any.
		if (hints != null)
			graph.addDataProvider(LayeredLayouter.INCREMENTAL_HINTS_KEY, hints);
		layouter.setOrientation(orientation);
		layouter.setLayoutMode(mode);
		SequencerConfig options = new SequencerConfig();
		options.setMode((byte)0);
		layouter.setSequencer(new SequencerAdapter(new ConfiguredSequencer(options)));
		LayerAssigner l = layouter.getLayerer();
		// The existing layerer is kept and wrapped; with end set, ReverseLayerer sits between it
		// and ReversalMarkFilter.
		layouter.setLayerer(new ReversalMarkFilter(end ? new ReverseLayerer(l) : l));
		layouter.doLayout(graph);
		}

	private void layout(byte orientation)
		{
		layout(orientation, (byte)1, false, null);
		}

	private Rectangle2D box(Node2 n)
		{
		// A snapshot of the current position and size, so later layouts do not change boxes taken
		// earlier.
		return new Rectangle2D.Double(graph.getNodeX(n), graph.getNodeY(n), graph.getNodeWidth(n), graph.getNodeHeight(n));
		}

	/** No two nodes overlap, except a group and the nodes inside it. */
	private void assertNoOverlap()
		{
		LabelTracker tracker = new LabelTracker(graph);
		Node2[] all = graph.getNodeArray();
		for (Node2 a : all)
			for (Node2 b : all)
				if (a != b && !encloses(tracker, a, b) && !encloses(tracker, b, a))
					assertFalse(box(a).intersects(box(b)), a + " overlaps " + b);
		}

	private static boolean encloses(LabelTracker tracker, Node2 group, Node2 n)
		{
		// Follows tracker.next from n until it yields null; the result is true when group is met
		// on the way.
		for (Node2 p = tracker.next(n); p != null; p = tracker.next(p))
			if (p == group)
				return true;
		return false;
		}

	@Test
	void chainRunsAlongEachOrientation()
		{
		Node2[] n = nodes(3);
		graph.createEdge(n[0], n[1]);
		graph.createEdge(n[1], n[2]);
		// One flow vector per orientation index: 0 expects y to grow along the chain, 1 expects x
		// to grow, 2 expects y to shrink and 3 expects x to shrink.
		double[][] direction = { { 0, 1 }, { 1, 0 }, { 0, -1 }, { -1, 0 } };
		for (byte o = 0; o < 4; o++)
			{
			layout(o);
			for (int i = 0; i < 2; i++)
				{
				PointD a = graph.getNodeCenter(n[i]);
				PointD b = graph.getNodeCenter(n[i + 1]);
				// For orientation 0 this reads b.y - a.y > 30: the centers lie farther apart along
				// the flow than the 30-unit node height.
				assertTrue((b.x - a.x) * direction[o][0] + (b.y - a.y) * direction[o][1] > 30.0, "orientation " + o);
				// Swapping the vector's parts gives the cross component, for orientation 0 just
				// b.x - a.x, which must be 0 so the chain stands in one line.
				assertEquals(0.0, (b.x - a.x) * direction[o][1] + (b.y - a.y) * direction[o][0], 1e-9, "orientation " + o);
				}
			assertNoOverlap();
			}
		// top to bottom: the edge leaves the bottom of its source and enters the top of its target
		layout((byte)0);
		Edge2 e = n[0].firstOutEdge();
		// The source end lies at the node's top plus its 30-unit height, that is, on its bottom
		// edge.
		assertEquals(graph.getNodeY(n[0]) + 30.0, graph.getEdgeSourceLocation(e).y, 1e-9);
		assertEquals(graph.getNodeY(n[1]), graph.getEdgeTargetLocation(e).y, 1e-9);
		}

	@Test
	void diamondPutsTheTwoBranchesSideBySideInOneLayer()
		{
		Node2[] n = nodes(4);
		graph.createEdge(n[0], n[1]);
		graph.createEdge(n[0], n[2]);
		graph.createEdge(n[1], n[3]);
		graph.createEdge(n[2], n[3]);
		Edge2 longEdge = graph.createEdge(n[0], n[3]);
		layout((byte)0);
		assertEquals(graph.getNodeY(n[1]), graph.getNodeY(n[2]), 1e-9);
		assertTrue(graph.getNodeY(n[1]) > graph.getNodeY(n[0]) + 30.0);
		assertTrue(graph.getNodeY(n[3]) > graph.getNodeY(n[1]) + 30.0);
		assertNoOverlap();
		// the edge that skips a layer bends there, clear of the nodes of that layer
		assertEquals(1, graph.getEdgePath(longEdge).pointCount());
		PointD bend = graph.getEdgePath(longEdge).getPoint(0);
		assertEquals(graph.getNodeCenterY(n[1]), bend.y, 1e-9);
		assertFalse(box(n[1]).contains(bend.x, bend.y) || box(n[2]).contains(bend.x, bend.y));
		}

	@Test
	void cycleIsLayeredAndMarkedEdgesAndEndBiasTurnTheLayers()
		{
		Node2[] n = nodes(3);
		graph.createEdge(n[0], n[1]);
		graph.createEdge(n[1], n[2]);
		Edge2 back = graph.createEdge(n[2], n[0]);
		layout((byte)0);
		assertTrue(graph.getNodeY(n[0]) < graph.getNodeY(n[1]) && graph.getNodeY(n[1]) < graph.getNodeY(n[2]));
		assertNoOverlap();
		assertEquals(n[2], back.source());

		// a marked edge is layered as if turned: 1 -> 2 -> 0 and 1 -> 0 start at node 1
		reversed.setBool(n[0].firstOutEdge(), true);
		layout((byte)0);
		assertTrue(graph.getNodeY(n[1]) < graph.getNodeY(n[0]) && graph.getNodeY(n[1]) < graph.getNodeY(n[2]));
		assertEquals(n[0], n[0].firstOutEdge().source());

		// bias END puts a source with a short path as late as possible
		reversed.setBool(n[0].firstOutEdge(), false);
		graph.removeEdge(back);
		Node2 late = node();
		graph.createEdge(late, n[2]);
		// With START bias, late joins the first layer beside n[0]; with END bias it moves to
		// n[1]'s layer, one layer before its target n[2].
		layout((byte)0, (byte)1, false, null);
		assertEquals(graph.getNodeY(n[0]), graph.getNodeY(late), 1e-9);
		layout((byte)0, (byte)1, true, null);
		assertEquals(graph.getNodeY(n[1]), graph.getNodeY(late), 1e-9);
		}

	@Test
	void groupKeepsItsMembersTogetherInsideItsInsets()
		{
		Node2[] n = nodes(5);
		Node2 group = n[4];
		groups.setBool(group, true);
		// java.awt.Insets takes top, left, bottom, right: 25 above the members and 5 on the other
		// sides.
		insets.set(group, new Insets(25, 5, 5, 5));
		parents.set(n[1], group);
		parents.set(n[2], group);
		graph.createEdge(n[0], n[1]);
		graph.createEdge(n[1], n[2]);
		graph.createEdge(n[0], n[3]);
		graph.createEdge(n[3], n[2]);
		for (byte o = 0; o < 4; o++)
			{
			layout(o);
			Rectangle2D inner = box(group);
			// Shrinks the group box by its insets: a group at (0, 0) sized 100 by 80 leaves the
			// area at (5, 25) sized 90 by 50 for its members.
			inner.setRect(inner.getX() + 5, inner.getY() + 25, inner.getWidth() - 10, inner.getHeight() - 30);
			assertTrue(inner.contains(box(n[1])) && inner.contains(box(n[2])), "orientation " + o);
			assertNoOverlap();
			}
		}

	@Test
	void incrementalLayoutKeepsEarlierPositionsAndPlacesNewNodesClear()
		{
		Node2[] n = nodes(3);
		graph.createEdge(n[0], n[1]);
		graph.createEdge(n[1], n[2]);
		layout((byte)0);
		Rectangle2D[] before = { box(n[0]), box(n[1]), box(n[2]) };
		Node2 added = node();
		Edge2 edge = graph.createEdge(n[1], added);
		ObjectMap hints = ObjectStack.wrapMapReadOnly(new HashMap());
		// Used only for its hints factory, which makes the hints for the new node and the new
		// edge.
		LayeredLayouter factory = new LayeredLayouter();
		hints.set(added, factory.getSettings().getHintsFactory().createNodeHint());
		hints.set(edge, factory.getSettings().getHintsFactory().createEdgeHint());
		layout((byte)0, (byte)0, false, hints);
		for (int i = 0; i < 3; i++)
			assertEquals(before[i], box(n[i]));
		assertNoOverlap();
		assertTrue(graph.getNodeY(added) > graph.getNodeY(n[1]));
		}
	}
