package unnamed;

import java.util.Map;

/**
 * Gives the nodes of an ordered layering their positions within their layers.
 */
public interface NodePlacer {
	/**
	 * Sets the center of each node along its layer into centers. Nodes keep the order of their
	 * layer and do not overlap; dummies (the bends of long edges, of no size) keep edgeDistance
	 * from their neighbors, other nodes nodeDistance.
	 *
	 * @param up node to the List of its neighbors in the layer above
	 * @param down node to the List of its neighbors in the layer below
	 */
	void place(AbstractGeometryHelper graph, Layering layering, Map up, Map down, java.util.Set dummies,
			double nodeDistance, double edgeDistance, DataMap2 centers);
}
