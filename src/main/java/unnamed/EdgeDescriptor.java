/*
 * getSize returns the same box as getBox; implementers supply the flags, the placement and the
 * path model that EdgeSlot uses to place candidates.
 */
package unnamed;

/**
 * A label of an edge, seen by the layout: its box, the size it needs, its flags and its placement.
 * The value of the box is the parameter of its path model that places it.
 */
public interface EdgeDescriptor extends ValueBox {
	default Dimension2 getSize() { return getBox(); }

	byte getFlags();

	byte getPlacement();

	/**
	 * The model that gives the places this label may take along its edge.
	 */
	PathModel getPathModel();
}
