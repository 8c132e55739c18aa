/*
 * Lays out one fixed test graph with the spring layouter and checks spacing, repeatability, group
 * enclosure and a pinned node. graph builds a hub and twelve sized nodes with preferred edge
 * lengths and an optional map of affected nodes. layout runs the same settings every time and
 * returns the positions as x,y pairs in node-array order.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Runs the spring layout with the setup of InnerOuterLayout, the layout that GraphCanvas creates
 * for the inner and outer directions.
 */
class SpringLayouterTest
	{
	/** A hub tied to three roots, each with a chain of children, and a cycle among them. */
	private static StyleCache graph(DataMap2 affected)
		{
		StyleCache graph = new StyleCache();
		Node2 hub = graph.createNode();
		graph.setNodeSize(hub, 60.0, 60.0);
		Node2[] n = new Node2[12];
		for (int i = 0; i < n.length; i++)
			{
			n[i] = graph.createNode();
			graph.setNodeSize(n[i], 80.0 + i, 30.0);
			}
		for (int i = 0; i < 3; i++)
			{
			graph.createEdge(hub, n[i]);
			graph.createEdge(n[i], n[i + 3]);
			graph.createEdge(n[i + 3], n[i + 6]);
			graph.createEdge(n[i + 3], n[i + 9]);
			}
		// Joins n[11] and n[9], leaves under the different parents n[5] and n[3], which closes an
		// undirected cycle back through the hub.
		graph.createEdge(n[11], n[9]);
		graph.addDataProvider(EdgeLengthKeys.PREFERRED_LENGTH_KEY, new IntProvider()
			{
			public int getInt(Object edge)
				{
				// Keyed on the edge's source, so the three hub edges prefer 40 and the other ten
				// edges prefer 80.
				return ((Edge2)edge).source() == hub ? 40 : 80;
				}
			});
		if (affected != null)
			graph.addDataProvider(SpringLayouter.AFFECTED_NODES_KEY, affected);
		return graph;
		}

	private static double[] layout(StyleCache graph)
		{
		SpringLayouter layouter = new SpringLayouter();
		// Deterministic mode is what lets the first test compare two separate runs coordinate for
		// coordinate.
		layouter.setDeterministic(true);
		layouter.setNodeSizeAware(true);
		layouter.setMinimalNodeDistance(8.0);
		layouter.setNodeOverlapsAllowed(false);
		layouter.doLayout(graph);
		Node2[] nodes = graph.getNodeArray();
		double[] places = new double[nodes.length * 2];
		for (int i = 0; i < nodes.length; i++)
			{
			places[2 * i] = graph.getNodeX(nodes[i]);
			places[2 * i + 1] = graph.getNodeY(nodes[i]);
			}
		return places;
		}

	@Test
	void spreadsWithoutOverlapsKeepingTheMinimalDistanceTheSameEachTime()
		{
		StyleCache graph = graph(null);
		double[] first = layout(graph);
		Node2[] nodes = graph.getNodeArray();
		for (int i = 0; i < nodes.length; i++)
			for (int j = i + 1; j < nodes.length; j++)
				{
				Bounds a = graph.getNodeBounds(nodes[i]);
				Bounds b = graph.getNodeBounds(nodes[j]);
				// Positive only when the boxes are apart on that axis: a at x 0 with width 80 and
				// b at x 90 give gapX = 90 - 0 - 80 = 10. The pair passes if either axis gap
				// reaches 8, with 1e-6 allowed for rounding.
				double gapX = Math.max(b.getX() - a.getX() - a.getWidth(), a.getX() - b.getX() - b.getWidth());
				double gapY = Math.max(b.getY() - a.getY() - a.getHeight(), a.getY() - b.getY() - b.getHeight());
				assertTrue(Math.max(gapX, gapY) >= 8.0 - 1e-6, i + " and " + j + " are too close");
				}
		// Connected nodes stay near each other: the layout is no wider than a row of all nodes.
		assertTrue(graph.getBoundingBox().width < 13 * 100 && graph.getBoundingBox().height < 13 * 100);
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
			assertEquals(0, graph.getEdgePath(ec.edge()).pointCount());
		assertArrayEquals(first, layout(graph(null)));
		}

	@Test
	void groupsEncloseTheirMembersAndOverlapNoOtherNode()
		{
		StyleCache graph = graph(null);
		DataMap2 parents = graph.createNodeMap();
		DataMap2 insets = graph.createNodeMap();
		graph.addDataProvider(LabelTracker.PARENT_ID_KEY, parents);
		graph.addDataProvider(LayoutMarkerKeys.INSETS_KEY, insets);
		Node2[] n = graph.getNodeArray();
		Node2 group = graph.createNode();
		insets.set(group, new java.awt.Insets(20, 5, 5, 5));
		for (int i : new int[] { 4, 7, 12 })
			parents.set(n[i], group);
		layout(graph);
		Node2[] all = graph.getNodeArray();
		for (Node2 a : all)
			for (Node2 b : all)
				{
				java.awt.geom.Rectangle2D ra = new java.awt.geom.Rectangle2D.Double(graph.getNodeX(a), graph.getNodeY(a), graph.getNodeWidth(a), graph.getNodeHeight(a));
				java.awt.geom.Rectangle2D rb = new java.awt.geom.Rectangle2D.Double(graph.getNodeX(b), graph.getNodeY(b), graph.getNodeWidth(b), graph.getNodeHeight(b));
				if (a == group && parents.get(b) == group)
					assertTrue(ra.contains(rb.getX() - 5, rb.getY() - 20) && ra.contains(rb.getMaxX() + 4.9, rb.getMaxY() + 4.9));
				else if (a != b && !(b == group && parents.get(a) == group))
					assertTrue(!ra.intersects(rb), a + " overlaps " + b);
				}
		}

	@Test
	void nodesThatAreNotAffectedKeepTheirPlaces()
		{
		DataMap2 affected = new MapDataMap(new java.util.IdentityHashMap());
		StyleCache graph = graph(affected);
		Node2[] nodes = graph.getNodeArray();
		graph.setNodeLocation(nodes[1], 500.0, 300.0);
		// This node has been moved to 500,300 and is marked not affected, so it must stay exactly
		// there. nodes[0] gets no entry, and the rest are marked affected.
		affected.setBool(nodes[1], false);
		for (int i = 2; i < nodes.length; i++)
			affected.setBool(nodes[i], true);
		layout(graph);
		assertEquals(500.0, graph.getNodeX(nodes[1]));
		assertEquals(300.0, graph.getNodeY(nodes[1]));
		}
	}
