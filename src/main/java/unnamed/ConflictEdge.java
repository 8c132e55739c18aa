/*
 * Wraps a conflict-graph node with the box of its candidate, read once from the labeler's labelMap
 * when built, so a sweep can pair the overlapping boxes.
 */
package unnamed;

/**
 * A node of the conflict graph of a labeler, bounded by the box of its candidate label, so that
 * the sweep finds the pairs of candidates that overlap.
 */
final class ConflictEdge implements Boundable {
	final Node2 node;
	private final Rect bounds;

	ConflictEdge(MisLabeler labeler, Node2 node) {
		this.node = node;
		this.bounds = ((LayoutContext) labeler.labelMap.get(node)).bounds();
	}

	public final Rect bounds() {
		return bounds;
	}
}
