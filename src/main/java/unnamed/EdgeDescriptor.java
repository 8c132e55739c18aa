package unnamed;

/**
 * A label of an edge, seen by the layout: the size it needs.
 */
public interface EdgeDescriptor {
	Dimension2 getSize();
}
