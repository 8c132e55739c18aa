/*
 * Supplies hint objects through two calls, one for nodes and one for edges.
 */
package unnamed;

/**
 * Makes the hints that mark nodes and edges that an incremental layout places anew.
 */
public interface HintsFactory {
	Object createNodeHint();

	Object createEdgeHint();
}
