package unnamed;

/**
 * Abstract implementation of algorithms using an
 * approximation of MIS to find at most one label
 * for each node without overlapping with any other
 * label or node.
 */
public abstract class MisLabeler extends AbstractLabeler {
	/**
	 * An abstract graph whose Nodes represent labels and
	 * a Node in this abstract graph is connected to another
	 * with an edge if their corresponding labels intersect.
	 */
	protected AbstractMapper conflictGraph;

	/**
	 * Maps abstract labeling graph nodes to label items.
	 */
	protected DataMap2 labelMap;

	/**
	 * Maps abstract labeling graph nodes to label slot indices.
	 */
	protected DataMap2 labelIndex;

	/**
	 * Builds the conflict graph of overlapping labels and applies
	 * the independent set chosen by selectIndependentSet().
	 */
	protected final void applyLabels(final LabelSlot[] slots) {
		// Order matters: create nodes, add conflict edges, select, apply, then finish the conflict
		// graph.
		Logger.log(this, "Labeling with MIS !");
		conflictGraph = new AbstractMapper();
		labelMap = conflictGraph.newMap();
		labelIndex = conflictGraph.newMap();

		for (int j=0; j<slots.length; j++) {
			ComponentList labels = slots[j].getLabels();
			// Slots with a null label list add no conflict nodes.
			if (labels != null) {
				ItemIterator iter = labels.iterator();
				while (iter.hasNext()) {
					LayoutContext l = (LayoutContext) iter.next();
					// One conflict node per candidate label. Example: slot 0 with 3 candidates and
					// slot 1 with 2 give 5 nodes with indices 0,0,0,1,1.
					Node2 newNode = conflictGraph.newNode();
					labelMap.put(newNode, l);
					labelIndex.put(newNode, j);
					iter.advance();
				}
			}
		}

		Stopwatch watch = new Stopwatch();
		Logger.log(this, "create edges in conflict graph");

		ComponentList positionables = new ComponentList();
		NodeCursor nc = conflictGraph.getNodes();
		while(nc.hasNext()) {
			Node2 n = nc.getNode();
			positionables.add(new ConflictEdge(this, n));
			nc.advance();
		}
		// Intersecting candidate pairs become conflict edges through ConflictVisitor.
		Vertex.findIntersections(positionables, new ConflictVisitor(this));
		Logger.log(this, "Time: " + watch);

		Logger.log(this, "Conflict Graph has " + conflictGraph.nodeCount() + " nodes !");
		Logger.log(this, "Conflict Graph has " + conflictGraph.edgeCount() + " edges !");

		/*
		 * Call the implementation of the specific
		 * label placement algorithm.
		 */
		NodeList3 nodes = selectIndependentSet(slots);
		applyIndependentSet(slots, nodes);
		conflictGraph.finish();
	}

	/**
	 * Algorithm, that selects a set of not overlapping labels
	 * @param labels The collection of label slots
	 * @return NodeList containing all Nodes of the IndependentSet
	 */
	protected abstract NodeList3 selectIndependentSet(final LabelSlot[] labels);

	/**
	 * Commits the labels of all nodes in the independent set and hides
	 * all label slots that have not been selected
	 * @param labels
	 * @param indepentSet
	 */
	private void applyIndependentSet(final LabelSlot[] labels, final NodeList3 indepentSet) {
		// 1. commit the labels of the independent set
		NodeCursor nodes = indepentSet.nodeCursor();
		while(nodes.hasNext()) {
			LabelSlot slot = labels[labelIndex.getIndex(nodes.getNode())];
			LayoutContext curve = (LayoutContext) labelMap.get(nodes.getNode());
			curve.commit();
			// Fixing the slot keeps it visible in step 2. Slots that were fixed before labeling
			// also stay visible, even without a selected label.
			slot.setFixed(true);
			nodes.advance();
		}

		// 2. hide all slots that got no label
		for(int i = 0; i < labels.length; ++i) {
			if(!labels[i].isFixed()) {
				labels[i].hide();
			}
		}
	}

	/**
	 * Creates a map that maps every node to its gain.
	 * 
	 * @return A node-map with associated gains for each node of
	 * the conflict graph.
	 */
	protected final DataMap2 computeGains() {
		DataMap2 gainOfNode = conflictGraph.newMap();
		NodeCursor nodes = conflictGraph.getNodes();
		LayoutContext curve;
		while(nodes.hasNext()) {
			Node2 node = nodes.getNode();
			curve = (LayoutContext) labelMap.get(node);
			// Example: weight 0.8 and base weight 0.3 give gain 0.5. Gains can be negative.
			gainOfNode.put(node, computeWeight(curve) - curve.getBaseWeight()); // preference weight minus the label's base weight
			nodes.advance();
		}
		return gainOfNode;
	}


	private static boolean debug = false;
}
