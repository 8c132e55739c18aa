/*
 * Lays out the delegate's graph with a spring layouter and writes the node rectangles and edge
 * polylines back to the delegate. computeRect (mode 0) and getRect (mode 2) both run buildGraph,
 * applyLayoutSettings and applyResults in that order, sharing the layout graph, data maps and
 * vertexNodes through fields. When more than one root is found, buildGraph adds a hub node joined
 * to every root, and HubWeight reads hubNode to give those hub edges a shorter preferred length.
 * The hub and its edges are never written back, because applyResults walks only the delegate's own
 * vertices and edges.
 */
package unnamed;

import java.util.HashMap;

public final class InnerOuterLayout extends ModeRectProvider {
	private SpringLayouter layouter;
	private AbstractGeometryHelper graph;
	private HashMap vertexNodes;
	private DataMap2 nodeFlag;
	private DataMap2 nodeOrigin;
	private DataMap2 nodeParent;
	private DataMap2 nodeOffset;
	private com.lorrerel.graph.GraphEditor graphView;
	private LayoutNode delegate;
	/**
	 * Null unless the graph has more than one root; package-visible so that HubWeight can compare
	 * edge ends against it.
	 */
	Node2 hubNode;
	// 0 lays out from scratch, 2 keeps the known positions of non-incremental vertices
	private byte mode;
	/**
	 * Registered under AFFECTED_NODES_KEY: true for vertices to be placed (incremental or without
	 * a rectangle) and false for vertices kept at their stored origin.
	 */
	private DataMap2 nodeLocked;


	public InnerOuterLayout(LayoutNode delegate) {
		this.delegate = delegate;
	}

	@Override
	protected final Rect2d computeRect() {
		// mode is set first because buildGraph reads it to decide whether to create nodeLocked and
		// copy stored positions.
		this.mode = 0;
		this.buildGraph();
		this.applyLayoutSettings();
		this.applyResults();
		return new Rect2d(this.graph.getBoundingBox());
	}
	@Override
	public final Rect2d getRect() {
		this.mode = 2;
		this.buildGraph();
		this.applyLayoutSettings();
		this.applyResults();
		return new Rect2d(this.graph.getBoundingBox());
	}
	private void buildGraph() {
		this.layouter = new SpringLayouter();
		this.graph = new StyleCache();
		this.nodeFlag = this.graph.createNodeMap();
		this.nodeOrigin = this.graph.createNodeMap();
		this.nodeParent = this.graph.createNodeMap();
		this.nodeOffset = this.graph.createNodeMap();
		this.graph.addDataProvider(LabelTracker.GROUP_KEY, this.nodeFlag);
		this.graph.addDataProvider(LabelTracker.NODE_ID_KEY, this.nodeOrigin);
		this.graph.addDataProvider(LabelTracker.PARENT_ID_KEY, this.nodeParent);
		this.graph.addDataProvider(LayoutMarkerKeys.INSETS_KEY, this.nodeOffset);
		if(this.mode == 2) {
			this.nodeLocked = this.graph.createNodeMap();
			this.graph.addDataProvider(SpringLayouter.AFFECTED_NODES_KEY, this.nodeLocked);
		}
		this.vertexNodes = new HashMap();
		this.graphView = this.delegate.getGraph();
		// A root is a vertex with no incoming edges, or with no outgoing edges for OUTER_TO_INNER,
		// that is not a group with children.
		boolean outerToInner = this.delegate.getDirection().equals(Orientation.OUTER_TO_INNER);
		// The hub node and hub edges get ElementIds in vertexNodes counting down from -1.
		int nextHubNodeIx = -1;
		this.hubNode = null;
		int rootCount = 0;
		// A GraphException here is swallowed, so that vertex is simply not counted as a root.
		for(com.lorrerel.graph.Vertex vertex : (Iterable<com.lorrerel.graph.Vertex>)this.graphView.getVertices()) {
			try {
				if((outerToInner ? this.graphView.getOutDegree(vertex) == 0 : this.graphView.getInDegree(vertex) == 0)
						&& (!this.graphView.isGroup(vertex) || this.graphView.getChildCount(vertex) == 0)) {
					++rootCount;
				}
			} catch(com.lorrerel.graph.GraphException e) {
			}
		}
		// several roots are tied together by an extra hub node
		if(rootCount > 1) {
			// Example: three roots give rootCount 3 and a 60 by 60 hub stored under id -1; the
			// next loop then stores hub edges under -2, -3 and -4.
			this.hubNode = this.graph.createNode();
			this.graph.setNodeSize(this.hubNode, 60.0, 60.0);
			this.vertexNodes.put(new com.lorrerel.graph.ElementId(nextHubNodeIx--), this.hubNode);
			this.nodeOrigin.set(this.hubNode, this.hubNode);
			// The preferred-length provider is registered only when a hub exists.
			this.graph.addDataProvider(EdgeLengthKeys.PREFERRED_LENGTH_KEY, new HubWeight(this));
		}
		for(com.lorrerel.graph.Vertex vertex : (Iterable<com.lorrerel.graph.Vertex>)this.graphView.getVertices()) {
			Node2 node = this.graph.createNode();
			Vector2 size = this.delegate.getSize(vertex);
			this.graph.setNodeSize(node, size.x, size.y);
			com.lorrerel.graph.ElementId id = vertex.getId();
			this.vertexNodes.put(id, node);
			if(this.mode == 2) {
				Rect2d rect = this.delegate.getRect(vertex);
				// A non-incremental vertex with a stored rectangle is pinned at its origin and
				// marked false; every other vertex is marked true.
				if(!this.delegate.isIncremental((com.lorrerel.graph.GraphNode)vertex) && rect != null) {
					this.graph.setNodeLocation(node, rect.origin.x, rect.origin.y);
					this.nodeLocked.set(node, Boolean.valueOf(false));
				} else {
					this.nodeLocked.set(node, Boolean.valueOf(true));
				}
			}
			this.nodeOrigin.set(node, node);
			try {
				// The root test repeats the counting pass, so each vertex counted there gets a hub
				// edge unless this pass's degree query throws; that exception is printed and the
				// vertex stays unconnected.
				if(this.hubNode != null
						&& (outerToInner ? this.graphView.getOutDegree(vertex) == 0 : this.graphView.getInDegree(vertex) == 0)
						&& (!this.graphView.isGroup(vertex) || this.graphView.getChildCount(vertex) == 0)) {
					Edge2 hubEdge = this.graph.createEdge(this.hubNode, node);
					this.vertexNodes.put(new com.lorrerel.graph.ElementId(nextHubNodeIx--), hubEdge);
				}
			} catch(com.lorrerel.graph.GraphException e) {
				e.printStackTrace();
			}
		}
		// Runs after every vertex node exists, since it looks up groups and children in
		// vertexNodes.
		for(com.lorrerel.graph.Vertex vertex : (Iterable<com.lorrerel.graph.Vertex>)this.graphView.getGroupVertices()) {
			Node2 ixNode = (Node2)this.vertexNodes.get(vertex.getId());
			this.nodeFlag.setBool(ixNode, true);
			this.nodeOffset.set(ixNode, this.delegate.getInsets(vertex).toInsets());
			try {
				for(com.lorrerel.graph.Vertex childVertex : (Iterable<com.lorrerel.graph.Vertex>)this.graphView.getChildren(vertex)) {
					Node2 childIxNode = (Node2)this.vertexNodes.get(childVertex.getId());
					this.nodeParent.set(childIxNode, ixNode);
				}
			} catch(com.lorrerel.graph.GraphException e) {
				e.printStackTrace();
			}
		}
		for(com.lorrerel.graph.Edge2 graphEdge : (Iterable<com.lorrerel.graph.Edge2>)this.graphView.getEdges()) {
			com.lorrerel.graph.Vertex source = this.graphView.getSource(graphEdge);
			com.lorrerel.graph.Vertex target = this.graphView.getTarget(graphEdge);
			Node2 sourceNode = (Node2)this.vertexNodes.get(source.getId());
			Node2 targetNode = (Node2)this.vertexNodes.get(target.getId());
			Edge2 edge = this.graph.createEdge(sourceNode, targetNode);
			// Edges here carry no stored route or hint, only their endpoints.
			this.vertexNodes.put(graphEdge.getId(), edge);
		}
	}
	private void applyLayoutSettings() {
		// Deterministic, aware of node sizes, at least 8 between nodes and no overlaps; doLayout
		// runs only after these are set.
		this.layouter.setDeterministic(true);
		this.layouter.setNodeSizeAware(true);
		this.layouter.setMinimalNodeDistance(8.0);
		this.layouter.setNodeOverlapsAllowed(false);
		this.layouter.doLayout(this.graph);
	}
	private void applyResults() {
		PathTool.resetPaths(this.graph);
		// Vertex rectangles are set first because the edge loop below clips edge ends against
		// delegate.getRect.
		for(com.lorrerel.graph.Vertex vertex : (Iterable<com.lorrerel.graph.Vertex>)this.graphView.getVertices()) {
			Node2 node = (Node2)this.vertexNodes.get(vertex.getId());
			PointD pos = this.graph.getNodeLocation(node);
			Dimension2 dim = this.graph.getNodeSize(node);
			this.delegate.setRect(vertex, new Rect2d(pos.x, pos.y, dim.width, dim.height));
		}
		for(com.lorrerel.graph.Edge2 edge_a : (Iterable<com.lorrerel.graph.Edge2>)this.graphView.getEdges()) {
			Edge2 edge = (Edge2)this.vertexNodes.get(edge_a.getId());
			PointD startPos = this.graph.getEdgeSourceLocation(edge);
			Point2 startPoint = new Point2(startPos.x, startPos.y);
			PointD endPos = this.graph.getEdgeTargetLocation(edge);
			Point2 endPoint = new Point2(endPos.x, endPos.y);
			EdgePath path = this.graph.getEdgePath(edge);
			int numPoints = path.pointCount();
			Point2dList points = new Point2dList(numPoints + 2);
			points.add(startPoint);
			if(numPoints > 0) {
				Point2 loc = startPoint;
				for(int i = 0; i < numPoints; i++) {
					PointD bend = path.getPoint(i);
					Point2 point = new Point2(bend.x, bend.y);
					// bends closer than 5 to the preceding point are left out
					if(!(point.distance(loc) < 5.0)) {
						points.add(point);
					}
					loc = point;
				}
			}
			points.add(endPoint);
			// The spring layout ends edges at node centres; they are cut back to the node borders so
			// the arrowhead is not hidden under its node.
			points.set(0, border(this.delegate.getRect(this.graphView.getSource(edge_a)), points.get(0), points.get(1)));
			// The polyline always holds at least the start and end points, so last - 1 is a valid
			// index.
			int last = points.size() - 1;
			points.set(last, border(this.delegate.getRect(this.graphView.getTarget(edge_a)), points.get(last), points.get(last - 1)));
			this.delegate.setPolyline(edge_a, points);
		}
		this.graph.disposeNodeMap(this.nodeFlag);
		this.graph.disposeNodeMap(this.nodeOrigin);
		this.graph.disposeNodeMap(this.nodeParent);
		this.graph.disposeNodeMap(this.nodeOffset);
		// Nulled after disposal so that a later mode 0 run, which creates no such map, neither
		// reads nor disposes the old one.
		if(this.nodeLocked != null) {
			this.graph.disposeNodeMap(this.nodeLocked);
			this.nodeLocked = null;
		}
	}
	/** Where the line from the point inside the rectangle towards the other point leaves it. */
	private static Point2 border(Rect2d rect, Point2 point, Point2 towards) {
		// Example: a rectangle at (0,0) of size 10 by 10, point (5,5) and towards (25,5) give dx
		// 20 and dy 0, so t is min(5/20, 1) = 0.25 and the result is (10,5) on the right side. A t
		// of 1 or more, as when towards lies inside the rectangle or equals point, returns point
		// unchanged.
		double dx = towards.x - point.x, dy = towards.y - point.y;
		double t = Math.min(dx == 0 ? 1 : Math.abs((dx > 0 ? rect.origin.x + rect.size.x - point.x : point.x - rect.origin.x) / dx),
				dy == 0 ? 1 : Math.abs((dy > 0 ? rect.origin.y + rect.size.y - point.y : point.y - rect.origin.y) / dy));
		return t >= 1 ? point : point.offset(dx * t, dy * t);
	}
}
