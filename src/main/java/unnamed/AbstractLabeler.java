/*
 * Places the labels of a graph: doLayout counts every node and edge label, wraps each in a
 * NodeSlot or EdgeSlot, marks overlaps with nodes and with edge segments, and passes all slots to
 * the subclass's applyLabels to pick the final labels. A LabelTracker is built only for graphs
 * carrying the tracking marker. It lives in a field for the length of one doLayout call, so
 * handleNodeOverlaps can hand it to NodeOverlapVisitor. computeWeight gives the preference score
 * that subclasses use when ranking candidate labels.
 */
package unnamed;

public abstract class AbstractLabeler extends AbstractEmitter {
	private EdgeSymmetryScorer weights = null;

	private boolean labeled = false;
	private boolean dirty = false;
	private boolean busy = false;

	private boolean checkNodes = true;
	private boolean checkEdges = true;
	private Object lock = null;

	protected AbstractLabeler() {
		weights = new EdgeSymmetryScorer();
	}

	private LabelTracker tracker;

	private boolean running = false;
	/**
	 * Labels all nodes and edges of a graph.
	 */
	public final void doLayout(final AbstractGeometryHelper graph) {
		// The listener is told about the layout before any labeling work starts.
		if(getListener() != null) {
			getListener().doLayout(graph);
		}
		
		try {
			Logger.log(this, "Start labeling");
			// The tracker is created only when the marker is present, so it stays null otherwise
			// and the node visitor then skips its tracked-node exemptions.
			if(graph.getMarker(LayoutMarkerKeys.LABEL_TRACKING) != null) {
				tracker = new LabelTracker(graph);
			}
		    Stopwatch watch = new Stopwatch();

			// A first pass counts the labels so the slot array can be sized exactly. The second
			// pass must produce the same count. For example, nodes with 1 and 2 labels and one
			// edge with 3 labels give 6 slots: node slots 0 to 2 and edge slots 3 to 5.
			int itemCount = 0;
			DataMap fixedLabels = null;

			NodeCursor k = graph.getNodes(); 
			while(k.hasNext()) {
				itemCount += graph.getNodePorts(k.getNode()).length;
				k.advance();
			}

			EdgeCursor edges = graph.getEdges();
			while(edges.hasNext()) {
				itemCount += graph.getEdgeLinks(edges.getEdge()).length;
				edges.advance();
			}

			LabelSlot[] labels = new LabelSlot[itemCount];

			int labelIdx = 0;

			/*
			 * Process node labels
			 */
			NodeCursor nodes = graph.getNodes();
			while(nodes.hasNext()) {
				
				Node2 n = nodes.getNode();
				NodeLabelLayout[] nodeLabels = graph.getNodePorts(n);

				for(int i = 0; i < nodeLabels.length; ++i) {
					// Each slot's index equals its position in the array, which later code relies
					// on when it maps back from an index to a slot.
					labels[labelIdx] = new NodeSlot(labelIdx, nodeLabels[i]);
					if(fixedLabels != null) {
						if(!fixedLabels.contains(nodeLabels[i])) {
							labels[labelIdx].setFixed(true);
						}
					}
					// When checkNodes is false, every node slot is fixed.
					if(!checkNodes) {
						labels[labelIdx].setFixed(true);
					}
					labels[labelIdx].attach(graph);
					labelIdx++;
				}
				nodes.advance();
			}
			
			/*
			 * Process edge labels.
			 */
			ComponentList positionableNodes = new ComponentList();

			EdgeCursor ec = graph.getEdges();
			Edge2 edge;
			while(ec.hasNext()) {
				edge = ec.getEdge();

				EdgeDescriptor[] edgeLabels = graph.getEdgeLinks(edge);
				for(int i = 0; i < edgeLabels.length; ++i) {
					labels[labelIdx] = new EdgeSlot(labelIdx, edgeLabels[i]);

					if(fixedLabels != null) {
						if(!fixedLabels.contains(edgeLabels[i])) {
							labels[labelIdx].setFixed(true);
						}
					}
					if(!checkEdges) {
						labels[labelIdx].setFixed(true);
					}
					
					labels[labelIdx].attach(graph);
					labelIdx++;
				}
				ec.advance();
			}

			// Both overlap passes must finish before applyLabels runs, so that the overlaps and
			// penalties are already set on the candidate labels.
			handleNodeOverlaps(graph, labels);
			handleEdgeOverlaps(graph, labels);

			Logger.log(this, "Label Number: " + labels.length);
			applyLabels(labels);
			Logger.log(this, "Time: " + watch);
		}finally {
			// The tracker is disposed and cleared even if labeling throws, so a later run cannot
			// reuse a stale one.
			if(tracker != null) {
				tracker.dispose();
				tracker = null;
			}
		}
	}

	/**
	 * Handles overlaps between nodes and labels
	 * 
	 * @param graph
	 * @param labels
	 */
	private void handleNodeOverlaps(final AbstractGeometryHelper graph, final LabelSlot[] labels) {
		Stopwatch watch = new Stopwatch();
		Logger.log(this, "Handle Node Overlaps !");

		// add all nodes to findIntersections
		ComponentList positionableNodes = new ComponentList();

		NodeCursor nodes = graph.getNodes();
		while(nodes.hasNext()) {
			Node2 node = nodes.getNode();
			PointD loc = graph.getNodeLocation(node);
			Dimension2 size = graph.getNodeSize(node);

			// Node rectangles are wrapped in LabeledRect so the visitor can tell nodes apart from
			// labels and find the owning node.
			positionableNodes.add(new LabeledRect(new Rect(loc, size), nodes.getNode()));
			nodes.advance();
		}

		// add all label-bounds to findIntersections
		for(int i = 0; i < labels.length; ++i) {
			ComponentList bounds = labels[i].getLabels();
			ItemIterator labelIt = bounds.iterator();
			while(labelIt.hasNext()) {
				Object ls = labelIt.next();
				positionableNodes.add(ls);
				labelIt.advance();
			}
		}
		// findIntersections reports intersecting pairs to the visitor, which ignores pairs that
		// are not one label and one node.
		Vertex.findIntersections(positionableNodes, new NodeOverlapVisitor(graph, tracker));
		Logger.log(this, "Time: " + watch);
	}

	/**
	 * Handles overlaps between edges and labels
	 * 
	 * @param graph
	 * @param labels
	 */
	private void handleEdgeOverlaps(final AbstractGeometryHelper graph, final LabelSlot[] labels) {
		Stopwatch watch = new Stopwatch();
		Logger.log(this, "Handle Edge Overlaps !");

		ComponentList visitableLabels = new ComponentList();

		// add all label-bounds to findIntersections
		for(int i = 0; i < labels.length; ++i) {
			ComponentList ls = labels[i].getLabels();
			ItemIterator labelIt = ls.iterator();
			while(labelIt.hasNext()) {
				Object curve = labelIt.next();
				visitableLabels.add(curve);
				labelIt.advance();
			}
		}

		// add all edges to findIntersections
		EdgeCursor edges = graph.getEdges();
		while(edges.hasNext()) {
			// Each route segment is wrapped in LabeledEdge so the visitor knows which edge it
			// belongs to.
			PathGeometry route = RoutingUtils.pathOf(graph, edges.getEdge());
			SegmentIterator segs = route.segments();
			while(segs.hasNext()) {
				Segment s = segs.current();
				visitableLabels.add(new LabeledEdge(s, edges.getEdge()));
				segs.advance();
			}
			edges.advance();
		}
		// With strict set to false, edges that share an end node with a label's own edge are still
		// checked.
		Vertex.findIntersections(visitableLabels, new EdgeOverlapVisitor(graph, false));
		Logger.log(this, "Time: " + watch);
	}
	
	public final double computeWeight(final LayoutContext labl) {
		if(weights != null) {
			return weights.computeSymmetry(labl);
		}

		// Fallback score for orthogonal styles: 1 - |(0.5 - cost) * 2|. A cost of 0.5 gives 1, a
		// cost of 0.25 gives 0.5, and a cost of 0 or 1 gives 0.
		double score = 1;
		Object style = labl.getStyle();
		
		if(style instanceof OrthogonalEdgeStyle) {
			CostedStyle ors = (CostedStyle)style;
			double factor = ors.getCost();
			score = 1 - Math.abs((0.5 - factor)*2);
		}
		return score;
	}
	

	/**
	 * Hook method called with all label slots after their overlaps
	 * have been computed. Implementers choose and apply the final labels.
	 * 
	 * @param labels
	 */
	protected abstract void applyLabels(final LabelSlot[] labels);
}
