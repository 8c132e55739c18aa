package unnamed;

/**
 * A label of a node, seen by the layout: the size it needs.
 */
public interface NodeLabelLayout {
	Dimension2 getSize();
}
