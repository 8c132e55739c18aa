package unnamed;

/**
 * <i>GreedyLabeler</i> greedily selects a maximal independent set
 * in the label conflict graph. Nodes are visited with fixed labels
 * first and then by decreasing gain; each selected node blocks all
 * its neighbors, and at most one label is selected per label slot.
 */
public final class GreedyLabeler extends MisLabeler {
	/**
	 * Markers for an abstract labeling graph node.
	 */
	private static Object CANDIDATE_MARK = new Object();

	/**
	 * Marks are compared with ==, so each must remain a distinct instance.
	 */
	private static Object SELECTED_MARK = new Object();
	private static Object BLOCKED_MARK = new Object();

	/**
	 * Saves the mark of each Node in the conflict graph.
	 */
	private DataMap2 marks;

	/**
	 * Saves the gain for each Node in the conflict graph.
	 */
	private DataMap2 gains;

	/**
	 * Marks the label slots that already got a label.
	 */
	private boolean selected[];	

	/**
	 * @see unnamed.MisLabeler#selectIndependentSet(LabelSlot[])
	 */
	protected final NodeList3 selectIndependentSet(final LabelSlot[] labels) {
		Logger.log(this, "Greedy mis !");
		// Gains must be stored in the field before sorting, because LabelComparator reads them
		// through gainsOf.
		gains = computeGains();
		NodeCursor conflCursor;
		NodeCursor cardCursor;
		Node2 candidate;
		Node2 neighbor;
		
		NodeList3 nodes = new NodeList3();
		conflCursor = conflictGraph.getNodes();
		while (conflCursor.hasNext()) {
			nodes.add(conflCursor.getNode());
			conflCursor.advance();
		}
		LabelComparator comparator = new LabelComparator(this, labels);
		// Sort order decides which of two conflicting labels wins: fixed slots first, then higher
		// gain.
		nodes.sort(comparator);
		
		NodeList3 independentSet = new NodeList3();
		selected = new boolean[labels.length];
		
		for (int i=0; i<labels.length; i++)
			selected[i] = false;
		
		marks = conflictGraph.newMap();
		
		cardCursor = nodes.nodeCursor();
		while (cardCursor.hasNext()) {
			marks.put(cardCursor.getNode(), CANDIDATE_MARK);
			cardCursor.advance();
		}
		cardCursor = nodes.nodeCursor();
		while (cardCursor.hasNext()) {
			candidate = cardCursor.getNode();
			// A node is skipped if an earlier selected neighbour blocked it or its slot already
			// holds a label. This keeps at most one label per slot.
			if ((marks.get(candidate) == CANDIDATE_MARK) && (selected[labelIndex.getIndex(candidate)] == false)) {
				marks.put(candidate, SELECTED_MARK);
				independentSet.add(candidate);
				selected[labelIndex.getIndex(candidate)] = true;
				conflCursor = candidate.getNeighbors();
				while (conflCursor.hasNext()) {
					neighbor = conflCursor.getNode();
					marks.put(neighbor, BLOCKED_MARK);
					conflCursor.advance();
				}
			}
			cardCursor.advance();
		}
		// The conflict graph receives the final marks only after selection is complete.
		conflictGraph.applyMarks(marks);
		return independentSet;
	 }

	/**
	 * Gives the comparator access to the gains of the given labeler.
	 */
	static DataMap2 gainsOf(final GreedyLabeler labeler) {
		return labeler.gains;
	}
}
