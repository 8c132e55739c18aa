/*
 * Called for each pair of candidates that a sweep reports, and adds at most one conflict edge for
 * each pair of distinct nodes.
 */
package unnamed;

/**
 * Links two nodes of the conflict graph of a labeler when the boxes of their candidates overlap
 * by more than their borders.
 */
final class ConflictVisitor implements PairCallback {
	private final MisLabeler labeler;

	ConflictVisitor(MisLabeler labeler) {
		this.labeler = labeler;
	}

	public final void accept(Object o1, Object o2) {
		ConflictEdge a = (ConflictEdge) o1;
		ConflictEdge b = (ConflictEdge) o2;
		Rect r = a.bounds();
		Rect s = b.bounds();
		// The comparisons are strict, so boxes at x 0 width 10 and x 10 only touch (10 < 10 fails)
		// and get no edge; both edge directions are checked so an existing edge is never doubled.
		if (a.node != b.node && r.x < s.x + s.width && s.x < r.x + r.width && r.y < s.y + s.height && s.y < r.y + r.height
				&& !labeler.conflictGraph.containsEdge(a.node, b.node) && !labeler.conflictGraph.containsEdge(b.node, a.node)) {
			labeler.conflictGraph.createEdge(a.node, b.node);
		}
	}
}
