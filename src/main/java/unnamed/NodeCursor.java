package unnamed;

/**
 * Cursor type used for enumerating nodes of a graph.
 */
public interface NodeCursor extends Cursor2 {
	/**
	 * Gets the node reachable from this cursor.
	 */
	Node2 getNode();

	default Node2 node() { return getNode(); }
}
