/*
 * Gives typed views of a ValueBox: the box serves as the label's size, and the value as its
 * LabelModelParameter.
 */
package unnamed;

/**
 * A label of a node, seen by the layout: its box, the size it needs. The value of the box is the
 * parameter that places it.
 */
public interface NodeLabelLayout extends ValueBox {
	default Dimension2 getSize() { return getBox(); }

	default LabelModelParameter getModelParameter() { return (LabelModelParameter) getValue(); }

	/**
	 * Keeps the place and sets the placement.
	 */
	default void setPlacement(byte placement) {
		// A parameter must already be set, because the offset is read from it; a new parameter
		// replaces the old one instead of changing it.
		setValue(new LabelModelParameter(placement, getModelParameter().getOffset()));
	}
}
