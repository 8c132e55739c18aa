/*
 * BiasedLayout wraps its layerer in this when the alignment is END. The delegate fills a fresh
 * layering from createEmpty, and each layer is copied into the caller's layering with its type and
 * node order kept.
 */
package unnamed;

// Layers the graph with all edges reversed, then copies the layers back in reverse order.
final class ReverseLayerer implements LayerAssigner {
	private LayerAssigner delegate;

	public ReverseLayerer(LayerAssigner delegate) {
		this.delegate = delegate;
	}

	@Override
	public final void apply(AbstractGeometryHelper graph, Layering layering, LayerContext monitor) {
		EdgeCursor cursor = graph.edges();
		while(cursor.hasMore()) {
			graph.reverseEdge(cursor.current());
			cursor.advance();
		}
		Layering reversed = layering.createEmpty();
		this.delegate.apply(graph, reversed, monitor);
		int nLayers = reversed.size();
		// Index i goes to nLayers - i - 1: with three layers, layer 2 becomes 0, layer 1 stays 1
		// and layer 0 becomes 2.
		for(int i = nLayers - 1; i >= 0; i--) {
			Layer layer = reversed.getLayer(i);
			NodeList nodes = layer.getNodes();
			int numNodes = nodes.size();
			Layer newLayer = layering.insertLayer(layer.getType(), nLayers - i - 1);
			for(int j = 0; j < numNodes; j++) {
				newLayer.add((Node2)nodes.get(j));
			}
		}
		// All edges are flipped back, so the graph leaves with its original directions.
		EdgeCursor cur = graph.edges();
		while(cur.hasMore()) {
			graph.reverseEdge(cur.current());
			cur.advance();
		}
	}

}
