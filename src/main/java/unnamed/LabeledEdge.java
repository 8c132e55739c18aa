package unnamed;

/**
 * Segment of an edge route. Is used by the EdgeOverlapVisitor
 * to know which edge a segment belongs to.
 */
final class LabeledEdge extends Segment {
	/**
	 * Owning edge
	 */
	Edge2 node;

	/**
	 * Keeps the segment's end points and its owning edge for EdgeOverlapVisitor.
	 */
	LabeledEdge(final Segment s, final Edge2 owner) {
		super(s.start(), s.end());
		node = owner;
	}
}
