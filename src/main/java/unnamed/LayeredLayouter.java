/*
 * doLayout reads the group tree, lays out each group's members bottom up in a top to bottom frame,
 * and maps the result into the chosen orientation only at the end. For each level, layoutLevel
 * builds a small StyleCache graph with one node per member, and layoutFlat layers it, inserts
 * zero-size dummies on long edges, orders and places the rows, and returns the bend routes. The
 * maps parents, children, rects and routes live for one doLayout call and are shared by every
 * helper, so the helpers must run inside doLayout. When a level places a group, the group's rect
 * and its content move together.
 */
package unnamed;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Places the nodes of a graph in layers along its orientation: 0 top to bottom, 1 left to right,
 * 2 bottom to top, 3 right to left. Edges run from layer to layer and bend where they pass a
 * layer. The members of a group are laid out first and then take part, as one block the size of
 * the group, in the layout of the level that holds the group. Layout mode 1 lays out from
 * scratch; mode 0 keeps the nodes and edges without a hint under INCREMENTAL_HINTS_KEY where
 * they are and places the others anew.
 */
public final class LayeredLayouter implements LayoutAlgorithm {
	/**
	 * Read only in layout mode 0; a node or edge counts as new when its value under this key is
	 * not null. If the graph has no data under this key, mode 0 applies the full layout.
	 */
	public static final Object INCREMENTAL_HINTS_KEY = "LayeredLayouter#INCREMENTAL_HINTS_KEY";
	/**
	 * Gap between the bottom of one row and the top of the next, in the top to bottom frame.
	 */
	private static final double LAYER_DISTANCE = 40.0;

	/**
	 * Values 1, 2 and 3 are handled by real and insets; any other value acts like 0.
	 */
	private byte orientation;
	/**
	 * Any value other than 0 gives a full layout.
	 */
	private byte layoutMode = 1;
	/**
	 * When set, applyRoute adds two bends in each segment whose ends differ in x, so edges run
	 * only vertically and horizontally in the top to bottom frame.
	 */
	private boolean routeOrthogonally;
	private LayerAssigner layerer = new LongestPathLayerer();
	private SequencerAdapter sequencer = new SequencerAdapter(new ConfiguredSequencer(new SequencerConfig()));
	private final NodeSettings settings = new NodeSettings();
	private final EdgeSettings edgeSettings = new EdgeSettings();

	private AbstractGeometryHelper graph;
	/**
	 * Maps a node to the group that holds it. An entry is kept only where that group is in the
	 * graph and is not the node itself.
	 */
	private Map parents;
	/**
	 * Maps a group to the list of its direct members, with the key null for the top level; a node
	 * is treated as a group exactly when it is a key here.
	 */
	private Map children;
	/** Node to double[] {x, y, width, height}, in top to bottom coordinates. */
	private Map rects;
	/** Edge to Route, in top to bottom coordinates. */
	private Map routes;

	public final void setOrientation(byte orientation) {
		this.orientation = orientation;
	}

	public final void setLayoutMode(byte mode) {
		this.layoutMode = mode;
	}

	public final void setRouteOrthogonally(boolean orthogonal) {
		this.routeOrthogonally = orthogonal;
	}

	public final void setSequencer(SequencerAdapter sequencer) {
		this.sequencer = sequencer;
	}

	public final LayerAssigner getLayerer() {
		return layerer;
	}

	public final void setLayerer(LayerAssigner layerer) {
		this.layerer = layerer;
	}

	public final NodeSettings getSettings() {
		return settings;
	}

	public final EdgeSettings getEdgeSettings() {
		return edgeSettings;
	}

	public final void doLayout(AbstractGeometryHelper graph) {
		this.graph = graph;
		parents = new HashMap();
		children = new HashMap();
		rects = new HashMap();
		routes = new HashMap();
		// Parent ids are resolved once here; the tracker is disposed right after, and from then on
		// only the parents map is used.
		LabelTracker tracker = new LabelTracker(graph);
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			Node2 parent = tracker.next(nc.node());
			if (parent != null && parent != nc.node() && graph.contains(parent)) {
				parents.put(nc.node(), parent);
			}
		}
		tracker.dispose();
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			// A chain of groups that returns to its start counts as top level.
			Node2 parent = ancestorIn(nc.node(), null) == null ? null : (Node2) parents.get(nc.node());
			((List) children.computeIfAbsent(parent, k -> new ArrayList())).add(nc.node());
		}
		// Lays out everything bottom up and fills rects and routes before anything is written to
		// the graph.
		layoutLevel(null);
		DataMap hints = layoutMode == 0 ? graph.getDataProvider(INCREMENTAL_HINTS_KEY) : null;
		if (hints != null) {
			applyIncrementally(hints);
		} else {
			// Groups take their rects from groupRect and leaves take theirs from their own size,
			// so every node, groups included, is sized and placed.
			for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
				Rectangle2D r = realRect(nc.node());
				graph.setNodeSize(nc.node(), r.getWidth(), r.getHeight());
				graph.setNodeLocation(nc.node(), r.getX(), r.getY());
			}
			for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
				// An edge whose ends never fall on two different members of one level, such as a
				// loop, has no route and is left straight.
				applyRoute(ec.edge(), (Route) routes.get(ec.edge()), 0.0, 0.0);
			}
		}
		// Clears the shared state so the next call starts empty and the graph is not held.
		this.graph = null;
		parents = children = rects = routes = null;
	}

	/**
	 * The node of the given level (the members of a group, or the top for null) that holds the
	 * node, or null.
	 */
	private Node2 ancestorIn(Node2 node, Node2 group) {
		// Walks up the parents map and returns the node whose parent is the group; with group
		// null, that is the topmost ancestor. The walk stops after nodeCount + 1 steps, so a chain
		// of parents that loops gives null instead of running on. Example: A in B in C gives
		// ancestorIn(A, null) = C, ancestorIn(A, C) = B, ancestorIn(A, B) = A and ancestorIn(C, B)
		// = null.
		Node2 current = node;
		for (int steps = 0; current != null && steps <= graph.nodeCount(); steps++) {
			Node2 parent = (Node2) parents.get(current);
			if (parent == group) {
				return current;
			}
			current = parent;
		}
		return null;
	}

	/**
	 * Lays out the members of the group, groups among them first, and returns all nodes and
	 * edges placed inside it.
	 */
	private Content layoutLevel(Node2 group) {
		// content collects every node and edge placed at this level or below, so the enclosing
		// level can move them all by one shift.
		Content content = new Content();
		List members = (List) children.getOrDefault(group, new ArrayList());
		Map inner = new HashMap();
		for (Object o : members) {
			Node2 n = (Node2) o;
			content.nodes.add(n);
			// Inner groups are laid out first, so their final size is known before they are sized
			// here as one block.
			if (children.containsKey(n)) {
				Content c = layoutLevel(n);
				inner.put(n, c);
				content.nodes.addAll(c.nodes);
				content.edges.addAll(c.edges);
				rects.put(n, groupRect(n, c));
			} else {
				// Leaves are measured in the top to bottom frame, so for orientations 1 and 3 the
				// width and height swap: a node 60 wide and 20 tall becomes 20 by 60 here.
				boolean turned = orientation == 1 || orientation == 3;
				double w = graph.getNodeWidth(n);
				double h = graph.getNodeHeight(n);
				rects.put(n, new double[] { 0.0, 0.0, turned ? h : w, turned ? w : h });
			}
		}
		// One level node is made per member and sized by the member's rect, so a group stands in
		// as a block the size of its content plus its insets.
		StyleCache level = new StyleCache();
		Map toLevel = new HashMap();
		for (Object o : members) {
			Node2 ln = level.createNode();
			double[] r = (double[]) rects.get(o);
			level.setNodeSize(ln, r[2], r[3]);
			toLevel.put(o, ln);
		}
		// Reversal marks are copied edge by edge, so the level graph carries them under the same
		// key; a missing map marks nothing.
		DataMap marks = graph.getDataProvider(ReversalMarkFilter.reversalMarkKey);
		DataMap2 levelMarks = level.createEdgeMap();
		level.addDataProvider(ReversalMarkFilter.reversalMarkKey, levelMarks);
		Map edgeOf = new HashMap();
		// Every graph edge is checked. It joins this level when its ends lie under two different
		// members, so an edge between members of two sibling groups links those two groups here.
		// An edge inside one member was routed at a deeper level and is skipped.
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			Edge2 e = ec.edge();
			Node2 a = ancestorIn(e.source(), group);
			Node2 b = ancestorIn(e.target(), group);
			if (a != null && b != null && a != b) {
				Edge2 le = level.createEdge((Node2) toLevel.get(a), (Node2) toLevel.get(b));
				levelMarks.setBool(le, marks != null && marks.getBool(e));
				edgeOf.put(le, e);
				content.edges.add(e);
			}
		}
		Map levelRoutes = layoutFlat(level);
		// Each member moves from its old origin to its placed origin, and a group's content moves
		// by the same dx and dy, so the inner layout is kept. Example: a group rect at (-5, -5)
		// placed at (100, 0) gives dx 105 and dy 5.
		for (Object o : members) {
			Node2 ln = (Node2) toLevel.get(o);
			double[] r = (double[]) rects.get(o);
			double dx = level.getNodeX(ln) - r[0];
			double dy = level.getNodeY(ln) - r[1];
			Content c = (Content) inner.get(o);
			if (c != null) {
				c.translate(rects, routes, dx, dy);
			}
			r[0] += dx;
			r[1] += dy;
		}
		// The routes of this level are stored after the shift because they are already in this
		// level's coordinates; the enclosing level shifts them later along with the content.
		for (Object le : edgeOf.keySet()) {
			routes.put(edgeOf.get(le), levelRoutes.get(le));
		}
		return content;
	}

	/**
	 * The rectangle around the laid out members of a group and the group's insets.
	 */
	private double[] groupRect(Node2 group, Content content) {
		// box is never null here, because layoutLevel calls this only for a key of children, whose
		// member list is not empty. Example: members spanning (0, 0) to (100, 40) with insets 10,
		// 20, 10, 5 give (-10, -20, 120, 65).
		Rectangle2D box = null;
		for (Object n : content.nodes) {
			double[] r = (double[]) rects.get(n);
			Rectangle2D nr = new Rectangle2D.Double(r[0], r[1], r[2], r[3]);
			box = box == null ? nr : box.createUnion(nr);
		}
		double[] in = insets(group);
		return new double[] { box.getX() - in[0], box.getY() - in[1], box.getWidth() + in[0] + in[2],
				box.getHeight() + in[1] + in[3] };
	}

	/**
	 * The insets of a group as {left, top, right, bottom} of the top to bottom layout.
	 */
	private double[] insets(Node2 group) {
		// A missing map, a missing value or a value that is not an Insets gives all zeros.
		DataMap map = graph.getDataProvider(LayoutMarkerKeys.INSETS_KEY);
		Object value = map == null ? null : map.get(group);
		if (!(value instanceof Insets)) {
			return new double[4];
		}
		Insets i = (Insets) value;
		// Each side maps to the side it becomes in the top to bottom frame. For orientation 1,
		// real maps (x, y) to (y, x), so the real top inset becomes the left one.
		switch (orientation) {
			case 1:
				return new double[] { i.top, i.left, i.bottom, i.right };
			case 2:
				return new double[] { i.left, i.bottom, i.right, i.top };
			case 3:
				return new double[] { i.top, i.right, i.bottom, i.left };
			default:
				return new double[] { i.left, i.top, i.right, i.bottom };
		}
	}

	/**
	 * Lays out a graph without groups from top to bottom and returns the route of each edge.
	 */
	private Map layoutFlat(StyleCache level) {
		// The layerer fills a fresh layering, and rows then keeps only its non-empty layers,
		// renumbered from 0 in order.
		Layering layering = new Layering();
		layerer.apply(level, layering, null);
		Layering rows = new Layering();
		Map layerOf = new HashMap();
		for (int i = 0; i < layering.size(); i++) {
			NodeList nodes = layering.getLayer(i).getNodes();
			if (nodes.size() > 0) {
				Layer row = rows.insertLayer(layering.getLayer(i).getType(), rows.size());
				for (int j = 0; j < nodes.size(); j++) {
					// A node listed in more than one layer stays in the first layer it appears in.
					if (!layerOf.containsKey(nodes.get(j))) {
						row.add((Node2) nodes.get(j));
						layerOf.put(nodes.get(j), Integer.valueOf(rows.size() - 1));
					}
				}
			}
		}
		// Nodes that the layerer left out go into row 0, which is created first if every layer was
		// empty.
		for (NodeCursor nc = level.nodes(); nc.ok(); nc.next()) {
			if (!layerOf.containsKey(nc.node())) {
				if (rows.size() == 0) {
					rows.insertLayer((byte) 0, 0);
				}
				rows.getLayer(0).add(nc.node());
				layerOf.put(nc.node(), Integer.valueOf(0));
			}
		}
		Map up = new HashMap();
		Map down = new HashMap();
		Set dummies = new HashSet();
		Map chains = new HashMap();
		// An edge that spans more than one row gets one zero-size dummy for each row in between.
		// Example: a source in row 1 and a target in row 4 give dummies in rows 2 and 3, linked 1,
		// 2, 3, 4 from top to bottom. An edge within one row gets an empty chain and no link.
		for (EdgeCursor ec = level.edges(); ec.ok(); ec.next()) {
			Edge2 e = ec.edge();
			int ls = ((Integer) layerOf.get(e.source())).intValue();
			int lt = ((Integer) layerOf.get(e.target())).intValue();
			List chain = new ArrayList();
			if (ls != lt) {
				Node2 upper = ls < lt ? e.source() : e.target();
				Node2 prev = upper;
				for (int l = Math.min(ls, lt) + 1; l < Math.max(ls, lt); l++) {
					Node2 d = level.createNode();
					level.setNodeSize(d, 0.0, 0.0);
					dummies.add(d);
					rows.getLayer(l).add(d);
					chain.add(d);
					link(prev, d, up, down);
					prev = d;
				}
				// The last link also runs from the upper node down, whatever the edge's direction,
				// so up and down follow rows, not edge direction.
				link(prev, upper == e.source() ? e.target() : e.source(), up, down);
			}
			chains.put(e, chain);
		}
		// The sequencer orders each row using the up and down links, then the placer writes each
		// node's center x into centers; both need the dummies already in the rows.
		sequencer.sequence(rows, up, down);
		DataMap2 centers = level.createNodeMap();
		settings.getNodePlacer().place(level, rows, up, down, dummies, settings.nodeDistance,
				edgeSettings.minimumDistance, centers);
		// Rows are stacked from y 0. Each row is as tall as its tallest node, and all its nodes
		// share the row's center y. Example: rows 30 and 50 tall give centers 15 and 95, since row
		// 1 starts at 30 + 40 = 70.
		double top = 0.0;
		for (int i = 0; i < rows.size(); i++) {
			NodeList nodes = rows.getLayer(i).getNodes();
			double height = 0.0;
			for (int j = 0; j < nodes.size(); j++) {
				height = Math.max(height, level.getNodeHeight((Node2) nodes.get(j)));
			}
			for (int j = 0; j < nodes.size(); j++) {
				Node2 n = (Node2) nodes.get(j);
				level.setNodeCenterXY(n, centers.getDouble(n), top + height / 2.0);
			}
			top += height + LAYER_DISTANCE;
		}
		// Bends are the dummy centers listed from source to target, so an edge that points upward
		// reads its chain backwards.
		Map result = new HashMap();
		for (Object o : chains.keySet()) {
			Edge2 e = (Edge2) o;
			Route route = new Route();
			List chain = (List) chains.get(e);
			int ls = ((Integer) layerOf.get(e.source())).intValue();
			int lt = ((Integer) layerOf.get(e.target())).intValue();
			for (int k = 0; k < chain.size(); k++) {
				Node2 d = (Node2) chain.get(ls < lt ? k : chain.size() - 1 - k);
				route.bends.add(new double[] { level.getNodeCenterX(d), level.getNodeCenterY(d) });
			}
			route.side = ls == lt ? 0.0 : ls < lt ? 0.5 : -0.5;
			result.put(e, route);
		}
		return result;
	}

	/**
	 * Records the pair both ways: down maps the upper node to its lower neighbors and up does the
	 * reverse. A repeated pair is stored again.
	 */
	private static void link(Node2 upper, Node2 lower, Map up, Map down) {
		((List) down.computeIfAbsent(upper, k -> new ArrayList())).add(lower);
		((List) up.computeIfAbsent(lower, k -> new ArrayList())).add(upper);
	}

	/**
	 * Maps a point of the top to bottom layout into the orientation.
	 */
	private PointD real(double x, double y) {
		// The mirrored orientations flip signs, so points can become negative: orientation 3 maps
		// (10, 5) to (-5, 10).
		switch (orientation) {
			case 1:
				return new PointD(y, x);
			case 2:
				return new PointD(x, -y);
			case 3:
				return new PointD(-y, x);
			default:
				return new PointD(x, y);
		}
	}

	/**
	 * Both corners are mapped and then sorted, because a mirror swaps which corner is smaller. For
	 * orientation 2, y from 10 to 40 becomes -40 to -10, with height 30.
	 */
	private Rectangle2D realRect(Node2 n) {
		double[] r = (double[]) rects.get(n);
		PointD a = real(r[0], r[1]);
		PointD b = real(r[0] + r[2], r[1] + r[3]);
		return new Rectangle2D.Double(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(b.x - a.x), Math.abs(b.y - a.y));
	}

	/**
	 * Sets the edge path from the route, moved by (dx, dy); without a route the edge runs
	 * straight between the node centers.
	 */
	private void applyRoute(Edge2 e, Route route, double dx, double dy) {
		// Clearing happens before the null check, so a missing route also removes the old bends
		// and offsets.
		EdgePath path = graph.getEdgePath(e);
		path.clearPoints();
		path.setSourceOffset(null);
		path.setTargetOffset(null);
		if (route == null) {
			return;
		}
		// The ends leave and enter their own nodes, also where a group stood for them in the
		// layers, on the sides that face each other.
		double[] sourceOffset = { 0.0, route.side * ((double[]) rects.get(e.source()))[3] };
		// With side 0.5 and a source 30 tall in the top to bottom frame, the source offset lies 15
		// below the source's center, and the target offset lies half the target's height above the
		// target's center.
		double[] targetOffset = { 0.0, -route.side * ((double[]) rects.get(e.target()))[3] };
		// Ends in one row keep null offsets, so the edge attaches at the centers.
		if (route.side != 0.0) {
			// The orientations are linear maps, so offsets map like points.
			path.setSourceOffset(real(sourceOffset[0], sourceOffset[1]));
			path.setTargetOffset(real(targetOffset[0], targetOffset[1]));
		}
		// route.bends is copied, so adding ports does not change the stored route.
		List points = new ArrayList(route.bends);
		// Ports are added only to build the segments. The loop keeps every point except the two
		// ports and adds two bends at the middle y of each segment whose ends differ in x.
		// Example: port (0, 15) to bend (40, 55) adds (0, 35) and (40, 35).
		if (routeOrthogonally) {
			points.add(0, port(e.source(), sourceOffset));
			points.add(port(e.target(), targetOffset));
			List turned = new ArrayList();
			for (int k = 0; k + 1 < points.size(); k++) {
				double[] p = (double[]) points.get(k);
				double[] q = (double[]) points.get(k + 1);
				if (k > 0) {
					turned.add(p);
				}
				if (p[0] != q[0]) {
					double mid = (p[1] + q[1]) / 2.0;
					turned.add(new double[] { p[0], mid });
					turned.add(new double[] { q[0], mid });
				}
			}
			points = turned;
		}
		// Points are mapped into the orientation and then moved by dx and dy, which is the mean
		// shift in incremental mode and 0 otherwise.
		for (Object o : points) {
			double[] p = (double[]) o;
			PointD rp = real(p[0], p[1]);
			path.addPoint(rp.x + dx, rp.y + dy);
		}
	}

	/**
	 * Center of the node's rect plus the offset, in the top to bottom frame.
	 */
	private double[] port(Node2 n, double[] offset) {
		double[] r = (double[]) rects.get(n);
		return new double[] { r[0] + r[2] / 2.0 + offset[0], r[1] + r[3] / 2.0 + offset[1] };
	}

	/**
	 * Keeps the nodes without a hint where they are. The others take their place in the new
	 * layout, moved by the mean shift between the new and the kept places, and then further along
	 * their layer until they overlap no node or group placed before, other than the groups that
	 * hold them. Groups then enclose their members.
	 */
	private void applyIncrementally(DataMap hints) {
		// fresh holds the nodes with a hint. placed, in graph order, first holds the kept nodes at
		// their current bounds and then each fresh node once it is placed, and every later fresh
		// node must avoid all of them.
		List fresh = new ArrayList();
		double sx = 0.0;
		double sy = 0.0;
		int kept = 0;
		Map placed = new LinkedHashMap();
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			Node2 n = nc.node();
			if (hints.get(n) != null) {
				fresh.add(n);
				continue;
			}
			// Groups are left out of the mean shift because encloseMembers sets their bounds anew.
			// Example: two kept leaves that now sit 10 and 30 to the right of their new layout
			// places give dx 20.
			if (!children.containsKey(n)) {
				Rectangle2D r = realRect(n);
				sx += graph.getNodeCenterX(n) - r.getCenterX();
				sy += graph.getNodeCenterY(n) - r.getCenterY();
				kept++;
			}
			placed.put(n, new Rectangle2D.Double(graph.getNodeX(n), graph.getNodeY(n), graph.getNodeWidth(n),
					graph.getNodeHeight(n)));
		}
		// With no kept leaf the shift is 0, and new nodes land at their new layout places.
		double dx = kept == 0 ? 0.0 : sx / kept;
		double dy = kept == 0 ? 0.0 : sy / kept;
		// In orientations 0 and 2 a layer is a row, so nodes are pushed right along x; in 1 and 3
		// they are pushed down along y.
		boolean alongX = orientation == 0 || orientation == 2;
		Set pushed = new HashSet();
		for (Object o : fresh) {
			Node2 n = (Node2) o;
			// Fresh groups are neither moved nor treated as obstacles here; encloseMembers sizes
			// them afterwards.
			if (children.containsKey(n)) {
				continue;
			}
			Rectangle2D r = realRect(n);
			r.setRect(r.getX() + dx, r.getY() + dy, r.getWidth(), r.getHeight());
			// Full passes repeat until one pass finds no overlap. Each push puts the node past the
			// far side of what it hit, plus nodeDistance.
			for (boolean moved = true; moved;) {
				moved = false;
				for (Object p : placed.keySet()) {
					Rectangle2D q = (Rectangle2D) placed.get(p);
					// A node may lie inside the groups that hold it.
					if (r.intersects(q) && ancestorIn(n, (Node2) p) == null) {
						double x = alongX ? q.getMaxX() + settings.nodeDistance : r.getX();
						double y = alongX ? r.getY() : q.getMaxY() + settings.nodeDistance;
						r.setRect(x, y, r.getWidth(), r.getHeight());
						moved = true;
						// pushed marks nodes that left their shifted place; the new route of an
						// edge at such a node no longer fits.
						pushed.add(n);
					}
				}
			}
			placed.put(n, r);
			graph.setNodeLocation(n, r.getX(), r.getY());
		}
		// Runs after all nodes are placed, so every group with members, kept or fresh, ends up
		// around its final members.
		encloseMembers(null);
		// Edges with a hint or a new end get a new path; all other edges keep the path they have.
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			Edge2 e = ec.edge();
			boolean sourceNew = hints.get(e.source()) != null;
			boolean targetNew = hints.get(e.target()) != null;
			if (hints.get(e) != null || sourceNew || targetNew) {
				// The new route fits only where both ends moved by the same shift.
				boolean fits = sourceNew && targetNew && !pushed.contains(e.source()) && !pushed.contains(e.target());
				applyRoute(e, fits ? (Route) routes.get(e) : null, dx, dy);
			}
		}
	}

	/**
	 * Sets the bounds of each group below the given one around its members, deepest first.
	 */
	private void encloseMembers(Node2 group) {
		// Member groups are enclosed before they are measured, so an outer group sees an inner
		// group's new bounds. The insets are used as given in real coordinates, unlike insets(),
		// which maps them into the top to bottom frame. A group without members is not a key of
		// children, so it is never resized, and for the top level (null) this only recurses.
		Rectangle2D box = null;
		for (Object o : (List) children.getOrDefault(group, new ArrayList())) {
			Node2 n = (Node2) o;
			if (children.containsKey(n)) {
				encloseMembers(n);
			}
			Rectangle2D r = new Rectangle2D.Double(graph.getNodeX(n), graph.getNodeY(n), graph.getNodeWidth(n),
					graph.getNodeHeight(n));
			box = box == null ? r : box.createUnion(r);
		}
		if (group != null && box != null) {
			DataMap map = graph.getDataProvider(LayoutMarkerKeys.INSETS_KEY);
			Object value = map == null ? null : map.get(group);
			Insets in = value instanceof Insets ? (Insets) value : new Insets(0, 0, 0, 0);
			graph.setNodeSize(group, box.getWidth() + in.left + in.right, box.getHeight() + in.top + in.bottom);
			graph.setNodeLocation(group, box.getX() - in.left, box.getY() - in.top);
		}
	}

	/**
	 * The nodes and edges placed inside a group.
	 */
	private static final class Content {
		final List nodes = new ArrayList();
		final List edges = new ArrayList();

		/**
		 * Shifts the arrays held in rects in place. Every edge in edges has a route, since
		 * layoutLevel stores one for each edge it adds.
		 */
		final void translate(Map rects, Map routes, double dx, double dy) {
			for (Object n : nodes) {
				double[] r = (double[]) rects.get(n);
				r[0] += dx;
				r[1] += dy;
			}
			for (Object e : edges) {
				for (Object p : ((Route) routes.get(e)).bends) {
					((double[]) p)[0] += dx;
					((double[]) p)[1] += dy;
				}
			}
		}
	}

	/**
	 * The bends of an edge, and the side of its source node that it leaves: 0.5 the lower side, -0.5
	 * the upper side, 0 none where both ends are in one layer.
	 */
	private static final class Route {
		final List bends = new ArrayList();
		double side;
	}

	/**
	 * Puts each node one layer below the lowest of its predecessors. Edges that close a cycle are
	 * left out of the count, so a cyclic graph is layered as if they were turned around.
	 */
	private static final class LongestPathLayerer implements LayerAssigner {
		public final void apply(AbstractGeometryHelper graph, Layering layering, LayerContext context) {
			// The arrays are sized by indexSize and read by node index, so every node's index must
			// lie below that size.
			int[] order = new int[graph.indexSize()];
			GraphOrder.computeNodeOrder(graph, order);
			int[] layer = new int[graph.indexSize()];
			int last = -1;
			// Nodes are visited in the computed order, so each counted predecessor already has its
			// final layer, and an in-edge from a node later in the order is left out. Example: a
			// to b to c, plus c to a closing the cycle, in order a, b, c gives layers 0, 1, 2.
			for (NodeCursor nc = GraphOrder.nodesInOrder(graph, order).nodeCursor(); nc.ok(); nc.next()) {
				Node2 n = nc.node();
				for (Edge2 e = n.firstInEdge(); e != null; e = e.nextInEdge()) {
					if (order[e.source().index()] < order[n.index()]) {
						layer[n.index()] = Math.max(layer[n.index()], layer[e.source().index()] + 1);
					}
				}
				last = Math.max(last, layer[n.index()]);
			}
			// last starts at -1, so a graph without nodes gets no layers.
			for (int i = 0; i <= last; i++) {
				layering.insertLayer((byte) 0, i);
			}
			for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
				layering.getLayer(layer[nc.node().index()]).add(nc.node());
			}
		}
	}

	/**
	 * How nodes are placed: the node placer, the hints of incremental layout, and the distance
	 * between neighbors in a layer.
	 */
	public static final class NodeSettings {
		private NodePlacer nodePlacer = new BalancingNodePlacer();
		/**
		 * Passed to the node placer, and used in incremental mode as the gap a pushed node keeps
		 * from what it hit.
		 */
		private double nodeDistance = 20.0;
		/**
		 * The hint objects are fixed strings, the same on every call.
		 */
		private final HintsFactory hintsFactory = new HintsFactory() {
			public Object createNodeHint() {
				return "LayeredLayouter#NODE_HINT";
			}

			public Object createEdgeHint() {
				return "LayeredLayouter#EDGE_HINT";
			}
		};

		public final NodePlacer getNodePlacer() {
			return nodePlacer;
		}

		public final HintsFactory getHintsFactory() {
			return hintsFactory;
		}
	}

	/**
	 * How edges are laid out: the least distance between an edge bend and its neighbors in a
	 * layer.
	 */
	public static final class EdgeSettings {
		/**
		 * Passed on to the node placer in every layoutFlat call.
		 */
		private double minimumDistance = 10.0;

		public final void setMinimumDistance(double distance) {
			this.minimumDistance = distance;
		}
	}
}
