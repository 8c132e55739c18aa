/*
 * Each candidate is made for one value box and one value; commit writes that value into the box,
 * while LabelSlot.hide writes null instead. LabelSlot.attach sets the fixed flag, and the overlap
 * checks set the overlap and penalty counts before getBaseWeight is read. getElement and
 * getValueBox return the same box, and getValue and getData return the same value.
 */
package unnamed;

/**
 * A candidate place of a label: its box, the label it is for, the parameter that puts the label
 * there and the marks that the overlap checks give it.
 */
public abstract class LayoutContext implements Boundable {
	/**
	 * What an overlap with a node and a crossing with an edge weigh against a candidate. An
	 * overlap weighs more than any preference can outweigh, a crossing less.
	 */
	private static final double OVERLAP_WEIGHT = 10.0;
	private static final double PENALTY_WEIGHT = 3.0;

	private final Rect bounds;
	private final ValueBox label;
	private final Object value;
	private final Object style;
	boolean fixed;
	private int overlap;
	private int penalty;

	protected LayoutContext(PointD location, Dimension2 size, ValueBox label, Object value, Object style) {
		// bounds is built once, and bounds and getBounds return this same object.
		this.bounds = new Rect(location, size);
		this.label = label;
		this.value = value;
		this.style = style;
	}

	/**
	 * The label, a NodeLabelLayout or an EdgeDescriptor.
	 */
	public final Object getElement() {
		return label;
	}

	public final ValueBox getValueBox() {
		return label;
	}

	/**
	 * The parameter that puts the label here.
	 */
	public final Object getValue() {
		return value;
	}

	public final Object getData() {
		return value;
	}

	/**
	 * The model that gave this candidate, or null.
	 */
	public final Object getStyle() {
		return style;
	}

	/**
	 * Whether the label may not move, so this is its only place.
	 */
	public final boolean isFixed() {
		return fixed;
	}

	public final Rect bounds() {
		return bounds;
	}

	public final Rect getBounds() {
		return bounds;
	}

	public final PointD getLocation() {
		return bounds.getOrigin();
	}

	public final double getX() {
		return bounds.x;
	}

	public final double getY() {
		return bounds.y;
	}

	public final double getWidth() {
		return bounds.width;
	}

	public final double getHeight() {
		return bounds.height;
	}

	public final void setOverlap(int overlap) {
		this.overlap = overlap;
	}

	public final void setPenalty(int penalty) {
		this.penalty = penalty;
	}

	/**
	 * The weight against this place: its overlaps with nodes and its crossings with edges.
	 */
	public final double getBaseWeight() {
		// Example: one node overlap and two edge crossings weigh 10 + 6 = 16. Both counts start at
		// 0.
		return OVERLAP_WEIGHT * overlap + PENALTY_WEIGHT * penalty;
	}

	/**
	 * Puts the label here.
	 */
	public final void commit() {
		label.setValue(value);
	}
}
