/*
 * apply fills the layering it is given; LayeredLayouter passes an empty one and a null context.
 */
package unnamed;

/**
 * Puts each node of a graph into one layer of a layering, so that edges run from lower to
 * higher layers where the graph allows it.
 */
public interface LayerAssigner {
	void apply(AbstractGeometryHelper graph, Layering layering, LayerContext context);
}
