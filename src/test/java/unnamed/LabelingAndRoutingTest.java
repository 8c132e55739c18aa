/*
 * Checks two layout steps against plain geometry. LabeledGraph keeps each label's owner and each
 * owner's label list in identity maps. GreedyLabeler writes a value into every label, and placed()
 * turns that value back into a rectangle, so the first test can check that the five label boxes
 * overlap neither the nodes nor each other. The second test lays out a five-node graph with
 * LayeredLayouter for orientations 0 to 3 with orthogonal routing. It checks that every route
 * segment is axis-parallel and that each route starts and ends on the border of its end nodes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Places node and edge labels with the GreedyLabeler of the layout pipeline, and reads the routes
 * of orthogonally routed edges.
 */
class LabelingAndRoutingTest
	{
	/** A layout graph that holds the labels of its nodes and edges. */
	private static final class LabeledGraph extends AbstractGeometryHelper
		{
		private final Map bounds = new IdentityHashMap();
		private final Map paths = new IdentityHashMap();
		/**
		 * Label to the node or edge it was added to; label() fills it together with labels, so
		 * both directions of lookup agree.
		 */
		private final Map owners = new IdentityHashMap();
		private final Map labels = new IdentityHashMap();

		/**
		 * computeIfAbsent stores the new Rect2, so every later call for the same node returns that
		 * same object.
		 */
		public Bounds getNodeBounds(Node2 node) { return (Bounds)bounds.computeIfAbsent(node, k -> new Rect2()); }
		public EdgePath getEdgePath(Edge2 edge) { return (EdgePath)paths.computeIfAbsent(edge, k -> new EdgePath()); }
		/**
		 * Returns a fresh array on each call; an owner without labels gets an empty one, and
		 * getOrDefault does not store the empty list.
		 */
		public NodeLabelLayout[] getNodePorts(Node2 node) { return ((List<NodeLabelLayout>)labels.getOrDefault(node, new ArrayList())).toArray(new NodeLabelLayout[0]); }
		public EdgeDescriptor[] getEdgeLinks(Edge2 edge) { return ((List<EdgeDescriptor>)labels.getOrDefault(edge, new ArrayList())).toArray(new EdgeDescriptor[0]); }
		public Node2 getPortNode(NodeLabelLayout port) { return (Node2)owners.get(port); }
		public Edge2 getLinkEdge(EdgeDescriptor link) { return (Edge2)owners.get(link); }

		/**
		 * Every node is 30 high and gets exactly one NodeLabel, so the three nodes give three of
		 * the five labels counted in the first test.
		 */
		Node2 node(double x, double y, double width)
			{
			Node2 n = createNode();
			setNodeSize(n, width, 30.0);
			setNodeLocation(n, x, y);
			label(n, new NodeLabel());
			return n;
			}

		void label(Object owner, DefaultValueBox label)
			{
			// Every label gets the same 40 by 12 box at the origin; placed() keeps this size and
			// moves only its corner.
			label.setBox(new Rect(0.0, 0.0, 40.0, 12.0));
			owners.put(label, owner);
			((List)labels.computeIfAbsent(owner, k -> new ArrayList())).add(label);
			}
		}

	private static final class NodeLabel extends DefaultValueBox implements NodeLabelLayout
		{
		}

	private static final class EdgeLabel extends DefaultValueBox implements EdgeDescriptor
		{
		private final PathModel model = new OrthogonalEdgeStyle((byte)1);
		public byte getFlags() { return 4; }
		public byte getPlacement() { return 4; }
		public PathModel getPathModel() { return model; }
		}

	/** The box in which a label stands after labeling. */
	private static Rectangle2D placed(LabeledGraph graph, Object label)
		{
		Object value = ((ValueBox)label).getValue();
		assertNotNull(value, "a label found no place");
		Dimension2 size = ((ValueBox)label).getBox();
		PointD p;
		// A node label's offset is taken directly as the top-left corner of its box.
		if (label instanceof NodeLabelLayout)
			p = ((LabelModelParameter)value).getOffset();
		else
			{
			// An edge label's point comes from its own path model, given the label size, the
			// edge's path and the bounds of both end nodes.
			Edge2 e = graph.getLinkEdge((EdgeDescriptor)label);
			p = ((EdgeDescriptor)label).getPathModel().computeEdgePoint(size, graph.getEdgePath(e),
				graph.getNodeBounds(e.source()), graph.getNodeBounds(e.target()), value);
			}
		// For a point (10, 40) and the 40 by 12 size, this gives the box 10..50 across and 40..52
		// down.
		return new Rectangle2D.Double(p.x, p.y, size.width, size.height);
		}

	@Test
	void labelsTakePlacesFreeOfNodesAndOfEachOther()
		{
		LabeledGraph graph = new LabeledGraph();
		Node2 a = graph.node(0.0, 0.0, 60.0);
		// b stands where the label of a would go first, below a; c ends an edge to the right.
		Node2 b = graph.node(0.0, 36.0, 60.0);
		Node2 c = graph.node(200.0, 0.0, 60.0);
		graph.label(graph.createEdge(a, c), new EdgeLabel());
		graph.label(graph.createEdge(b, c), new EdgeLabel());
		new GreedyLabeler().doLayout(graph);

		List<Rectangle2D> boxes = new ArrayList<>();
		for (Object owner : graph.labels.keySet())
			for (Object label : (List)graph.labels.get(owner))
				boxes.add(placed(graph, label));
		assertEquals(5, boxes.size());
		for (int i = 0; i < boxes.size(); i++)
			{
			for (Node2 n : graph.getNodeArray())
				assertFalse(boxes.get(i).intersects(graph.getNodeX(n), graph.getNodeY(n), graph.getNodeWidth(n), graph.getNodeHeight(n)),
					"label " + boxes.get(i) + " overlaps node " + n);
			for (int j = i + 1; j < boxes.size(); j++)
				assertFalse(boxes.get(i).intersects(boxes.get(j)), "labels overlap");
			}
		}

	@Test
	void orthogonalRoutesRunAlongTheAxesFromBorderToBorder()
		{
		StyleCache graph = new StyleCache();
		Node2[] n = new Node2[5];
		for (int i = 0; i < n.length; i++)
			{
			n[i] = graph.createNode();
			// Widths run 60, 70, 80, 90, 100 at height 30, so route ends are checked on nodes of
			// different sizes.
			graph.setNodeSize(n[i], 60.0 + 10 * i, 30.0);
			}
		graph.createEdge(n[0], n[1]);
		graph.createEdge(n[0], n[2]);
		graph.createEdge(n[1], n[3]);
		graph.createEdge(n[2], n[3]);
		graph.createEdge(n[3], n[4]);
		// The edges form no cycle; this one spans the same distance as the chain n[0], n[1], n[3],
		// n[4].
		graph.createEdge(n[0], n[4]);
		for (byte orientation = 0; orientation < 4; orientation++)
			{
			LayeredLayouter layouter = new LayeredLayouter();
			layouter.getEdgeSettings().setMinimumDistance(40.0);
			layouter.setRouteOrthogonally(true);
			layouter.setOrientation(orientation);
			layouter.doLayout(graph);
			for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
				{
				PathGeometry route = RoutingUtils.pathOf(graph, ec.edge());
				for (SegmentIterator s = route.segments(); s.ok(); s.next())
					{
					PointD p = s.current().start();
					PointD q = s.current().end();
					assertTrue(Math.abs(p.x - q.x) < 1e-9 || Math.abs(p.y - q.y) < 1e-9, "slanted segment " + s.current());
					}
				assertOnBorder(graph.getNodeBounds(ec.edge().source()), route.getPoint(0));
				assertOnBorder(graph.getNodeBounds(ec.edge().target()), route.getPoint(route.pointCount() - 1));
				}
			}
		}

	private static void assertOnBorder(Bounds b, PointD p)
		{
		double x2 = b.getX() + b.getWidth();
		double y2 = b.getY() + b.getHeight();
		// Example: for bounds at (0, 0) sized 60 by 30, (60, 15) lies on the right side and (30,
		// 30) on the bottom, while (30, 15) lies inside and fails both tests.
		boolean onSide = (near(p.x, b.getX()) || near(p.x, x2)) && p.y >= b.getY() - 1e-9 && p.y <= y2 + 1e-9;
		boolean onTopOrBottom = (near(p.y, b.getY()) || near(p.y, y2)) && p.x >= b.getX() - 1e-9 && p.x <= x2 + 1e-9;
		assertTrue(onSide || onTopOrBottom, p + " is not on the border");
		}

	private static boolean near(double a, double b)
		{
		return Math.abs(a - b) < 1e-9;
		}
	}
