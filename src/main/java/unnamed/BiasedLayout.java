/*
 * Runs a layered layout over the graph returned by getGraph and writes the resulting node
 * rectangles and edge polylines back through setRect and setPolyline. Both public entry points set
 * mode and then call buildGraph, applyOrientation and applyResults in that order. buildGraph
 * copies vertices, groups and edges into a fresh StyleCache along with their sizes, hints and
 * reversal marks. applyOrientation configures the LayeredLayouter and runs it, and applyResults
 * reads positions back and disposes the data maps. The layouter, the graph and the maps are
 * rebuilt on every call and are shared by the three steps through fields.
 */
package unnamed;

import java.util.HashMap;

public final class BiasedLayout extends LayoutNode {
	private LayeredLayouter layouter;
	private AbstractGeometryHelper graph2;
	/**
	 * Maps the ElementId of every source vertex and edge to the Node2 or Edge2 built for it;
	 * applyResults finds the layout results through it.
	 */
	private HashMap nodeMap;
	private DataMap2 nodeFlag;
	private DataMap2 nodeOrigin;
	private DataMap2 nodeParent;
	private DataMap2 nodeOffset;
	private DataMap2 edgeFlag;
	/**
	 * Reverse maps from layout edges (edgeMap) and layout nodes (vertexMap) to source elements;
	 * LayerComparator, PositionComparator and RankComparator read them to fetch in and out orders.
	 */
	HashMap edgeMap;
	HashMap vertexMap;
	private com.lorrerel.graph.GraphEditor graphView;
	/**
	 * Incremental hints, created only when mode is 0: nodes and edges to be placed anew get a hint
	 * from biasStrategy, and those with known geometry get none.
	 */
	private ObjectMap portConstraints;
	// 1 lays out from scratch, 0 uses the previous positions as incremental hints
	private byte mode;
	private HintsFactory biasStrategy;
	/**
	 * Name of the edge attribute, taken from getLabel, that marks edges for reversal; when it is
	 * null no edge is marked.
	 */
	private String reversalKey;


	public BiasedLayout() {
		new LayerComparator(this);
		new PositionComparator(this);
		new RankComparator(this);
	}
	@Override
	public final Rect2d computeBounds() {
		// mode is set before buildGraph because buildGraph reads it to decide whether to add hints
		// and copied positions, and applyOrientation passes it on to setLayoutMode.
		this.mode = 1;
		this.buildGraph();
		this.applyOrientation();
		this.applyResults();
		return new Rect2d(this.graph2.getBoundingBox());
	}
	@Override
	public final Rect2d getBoundsOrDefault() {
		this.mode = 0;
		this.buildGraph();
		this.applyOrientation();
		this.applyResults();
		return new Rect2d(this.graph2.getBoundingBox());
	}
	private void buildGraph() {
		this.layouter = new LayeredLayouter();
		this.graph2 = new StyleCache();
		this.layouter.getEdgeSettings().setMinimumDistance(40.0);
		NodePlacer placer = this.layouter.getSettings().getNodePlacer();
		// Balancing is switched on only when the configured placer is a BalancingNodePlacer; other
		// placers are left as they are.
		if(placer instanceof BalancingNodePlacer) {
			((BalancingNodePlacer)placer).setBalanced(true);
		}
		this.layouter.setRouteOrthogonally(false);
		this.nodeFlag = this.graph2.createNodeMap();
		this.nodeOrigin = this.graph2.createNodeMap();
		this.nodeParent = this.graph2.createNodeMap();
		this.nodeOffset = this.graph2.createNodeMap();
		this.edgeFlag = this.graph2.createEdgeMap();
		// Registered under keys so that code holding only the graph can fetch them;
		// ReversalMarkFilter reads the reversal marks this way.
		this.graph2.addDataProvider(LabelTracker.GROUP_KEY, this.nodeFlag);
		this.graph2.addDataProvider(LabelTracker.NODE_ID_KEY, this.nodeOrigin);
		this.graph2.addDataProvider(LabelTracker.PARENT_ID_KEY, this.nodeParent);
		this.graph2.addDataProvider(LayoutMarkerKeys.INSETS_KEY, this.nodeOffset);
		this.graph2.addDataProvider(ReversalMarkFilter.reversalMarkKey, this.edgeFlag);
		if(this.mode == 0) {
			this.biasStrategy = this.layouter.getSettings().getHintsFactory();
			this.portConstraints = ObjectStack.wrapMapReadOnly(new HashMap());
			this.graph2.addDataProvider(LayeredLayouter.INCREMENTAL_HINTS_KEY, this.portConstraints);
		}
		this.nodeMap = new HashMap();
		this.graphView = this.getGraph();
		this.reversalKey = this.getLabel();
		this.edgeMap = new HashMap();
		this.vertexMap = new HashMap();
		for(com.lorrerel.graph.Vertex vertex : (Iterable<com.lorrerel.graph.Vertex>)this.graphView.getVertices()) {
			Node2 node = this.graph2.createNode();
			Vector2 size = this.getSize(vertex);
			this.graph2.setNodeSize(node, size.x, size.y);
			com.lorrerel.graph.ElementId id = vertex.getId();
			this.nodeMap.put(id, node);
			this.vertexMap.put(node, vertex);
			if(this.mode == 0) {
				Rect2d rect = this.getRect(vertex);
				// A vertex that is not incremental and has a stored rectangle keeps its old
				// origin; an incremental vertex, or one without a rectangle, gets a node hint
				// instead.
				if(!this.isIncremental((com.lorrerel.graph.GraphNode)vertex) && rect != null) {
					this.graph2.setNodeLocation(node, rect.origin.x, rect.origin.y);
				} else {
					this.portConstraints.set(node, this.biasStrategy.createNodeHint());
				}
			}
			// Each node is registered as its own id.
			this.nodeOrigin.set(node, node);
		}
		// Runs after the vertex pass because it looks up group and child nodes in nodeMap.
		for(com.lorrerel.graph.Vertex vertex : (Iterable<com.lorrerel.graph.Vertex>)this.graphView.getGroupVertices()) {
			Node2 parentNode = (Node2)this.nodeMap.get(vertex.getId());
			this.nodeFlag.setBool(parentNode, true);
			this.nodeOffset.set(parentNode, this.getInsets(vertex).toInsets());
			try {
				for(com.lorrerel.graph.Vertex childV : (Iterable<com.lorrerel.graph.Vertex>)this.graphView.getChildren(vertex)) {
					Node2 childNode = (Node2)this.nodeMap.get(childV.getId());
					this.nodeParent.set(childNode, parentNode);
				}
			} catch(com.lorrerel.graph.GraphException e) {
				e.printStackTrace();
			}
		}
		for(com.lorrerel.graph.Edge2 graphEdge : (Iterable<com.lorrerel.graph.Edge2>)this.graphView.getEdges()) {
			com.lorrerel.graph.Vertex source = this.graphView.getSource(graphEdge);
			com.lorrerel.graph.Vertex target = this.graphView.getTarget(graphEdge);
			Node2 sourceNode = (Node2)this.nodeMap.get(source.getId());
			Node2 targetNode = (Node2)this.nodeMap.get(target.getId());
			Edge2 tube = this.graph2.createEdge(sourceNode, targetNode);
			// Edge ids go into the same nodeMap as vertex ids, so applyResults can fetch both from
			// one map.
			this.nodeMap.put(graphEdge.getId(), tube);
			this.edgeMap.put(tube, graphEdge);
			if(this.mode == 0) {
				Point2dList points = this.getPolyline(graphEdge);
				// Same rule as for vertices: a non-incremental edge with a stored polyline keeps
				// it as its route, and other edges get an edge hint.
				if(!this.isIncremental(graphEdge) && points != null) {
					ComponentList polyline = new ComponentList();
					for(Point2 point : (Iterable<Point2>)points) {
						polyline.add(new PointD(point.x, point.y));
					}
					this.graph2.setEdgeRoute(tube, polyline);
				} else {
					this.portConstraints.set(tube, this.biasStrategy.createEdgeHint());
				}
			}
			// edges whose reversal attribute is set are marked for reversal during layering
			boolean reversed = false;
			if(this.reversalKey != null) {
				Boolean rev = (Boolean)this.graphView.getAttribute(graphEdge, this.reversalKey);
				reversed = rev != null && rev.booleanValue();
			}
			// A missing or non-true attribute leaves the mark false.
			this.edgeFlag.setBool(tube, reversed);
		}
	}
	private void applyOrientation() {
		// The four axis directions map to layouter orientation codes. INNER_TO_OUTER and
		// OUTER_TO_INNER fall to default and leave the layouter's orientation untouched, and a
		// null direction throws NullPointerException at the switch.
		switch(this.getDirection()) {
			case LEFT_TO_RIGHT:
				this.layouter.setOrientation((byte)1);
				break;
			case RIGHT_TO_LEFT:
				this.layouter.setOrientation((byte)3);
				break;
			case BOTTOM_TO_TOP:
				this.layouter.setOrientation((byte)2);
				break;
			case TOP_TO_BOTTOM:
				this.layouter.setOrientation((byte)0);
				break;
			default:
				break;
		}
		this.layouter.setLayoutMode(this.mode);
		SequencerConfig options = new SequencerConfig();
		options.setMode((byte)0);
		this.layouter.setSequencer(new SequencerAdapter(new ConfiguredSequencer(options)));
		LayerAssigner l = this.layouter.getLayerer();
		// With END the layouter's own layerer is wrapped in ReverseLayerer and START keeps it; any
		// other value, null included, throws IllegalArgumentException before any layout runs.
		if(this.getAlignment() == Bias.END) {
			l = new ReverseLayerer(l);
		} else if(this.getAlignment() != Bias.START) {
			throw new IllegalArgumentException(new StringBuilder("Unknown bias:").append(this.getAlignment()).toString());
		}
		// ReversalMarkFilter wraps outermost, so marked edges are already flipped when the inner
		// layerer, reversed or not, assigns layers.
		ReversalMarkFilter filter = new ReversalMarkFilter(l);
		this.layouter.setLayerer(filter);
		// Runs last, after orientation, mode, sequencer and layerer are set.
		this.layouter.doLayout(this.graph2);
	}
	private void applyResults() {
		for(com.lorrerel.graph.Vertex node_a : (Iterable<com.lorrerel.graph.Vertex>)this.graphView.getVertices()) {
			Node2 node2 = (Node2)this.nodeMap.get(node_a.getId());
			PointD numD2 = this.graph2.getNodeLocation(node2);
			Dimension2 numdim = this.graph2.getNodeSize(node2);
			// Each vertex rectangle is the layout node's location combined with its size.
			this.setRect(node_a, new Rect2d(numD2.x, numD2.y, numdim.width, numdim.height));
		}
		for(com.lorrerel.graph.Edge2 edge_a : (Iterable<com.lorrerel.graph.Edge2>)this.graphView.getEdges()) {
			Edge2 edge = (Edge2)this.nodeMap.get(edge_a.getId());
			PointD numD2 = this.graph2.getEdgeSourceLocation(edge);
			Point2 p1 = new Point2(numD2.x, numD2.y);
			PointD numD3 = this.graph2.getEdgeTargetLocation(edge);
			Point2 p2 = new Point2(numD3.x, numD3.y);
			EdgePath path = this.graph2.getEdgePath(edge);
			int numPoints = path.pointCount();
			Point2dList points = new Point2dList(numPoints + 2);
			points.add(p1);
			if(numPoints > 0) {
				Point2 loc = p1;
				// loc moves to every bend, kept or not, so distance is measured from the previous
				// bend. With a source at (0,0) and bends at (3,0) and (6,0), both bends are
				// dropped because each is 3 from its predecessor.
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
			// The target point is added even if it lies within 5 of the last bend.
			points.add(p2);
			this.setPolyline(edge_a, points);
		}
		// Disposed once results are read, since buildGraph creates new maps on every run.
		this.graph2.disposeNodeMap(this.nodeFlag);
		this.graph2.disposeNodeMap(this.nodeOrigin);
		this.graph2.disposeNodeMap(this.nodeParent);
		this.graph2.disposeNodeMap(this.nodeOffset);
		this.graph2.disposeEdgeMap(this.edgeFlag);
	}
}
