package unnamed;

/**
 * A label of an edge, seen by the layout: the size it needs, its flags and its placement.
 */
public interface EdgeDescriptor {
	Dimension2 getSize();

	byte getFlags();

	byte getPlacement();
}
