/*
 * One method, doLayout, which changes the graph it is given in place.
 */
package unnamed;

/**
 * A layout algorithm that arranges the nodes and edges of a layout graph.
 */
public interface LayoutAlgorithm {
	/**
	 * Key of the data that marks the nodes to lay out; the others are left out of the run.
	 */
	Object PRUNING_KEY = "LayoutAlgorithm#PRUNING_KEY";

	void doLayout(AbstractGeometryHelper graph);
}
