/*
 * Holds a placement byte and an offset point, both fixed at construction and stored as given with
 * no check, null included.
 */
package unnamed;

/**
 * The place of a node label: one of the positions around its node, and the upper left corner of
 * the label there.
 */
public final class LabelModelParameter {
	private final byte placement;
	private final PointD offset;

	public LabelModelParameter(byte placement, PointD offset) {
		this.placement = placement;
		this.offset = offset;
	}

	public final byte getPlacement() {
		return placement;
	}

	public final PointD getOffset() {
		return offset;
	}
}
