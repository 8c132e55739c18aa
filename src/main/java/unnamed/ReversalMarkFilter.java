/*
 * BiasedLayout registers its edge marks under reversalMarkKey. When no provider is registered, the
 * delegate runs on the graph unchanged. Both passes flip exactly the edges marked true, so each
 * marked edge points its original way once apply returns.
 */
package unnamed;

// Reverses the marked edges before the delegate assigns layers and restores them afterwards.
final class ReversalMarkFilter implements LayerAssigner {
	public static final Object reversalMarkKey;
	private LayerAssigner delegate;

	public ReversalMarkFilter(LayerAssigner delegate) {
		this.delegate = delegate;
	}
	@Override
	public final void apply(AbstractGeometryHelper graph, Layering layering, LayerContext monitor) {
		DataMap marks = graph.getDataProvider(ReversalMarkFilter.reversalMarkKey);
		if(marks != null) {
			EdgeCursor cursor = graph.edges();
			while(cursor.hasMore()) {
				Edge2 edge = cursor.current();
				if(marks.getBool(edge)) {
					graph.reverseEdge(edge);
				}
				cursor.advance();
			}
		}
		// If the delegate throws, the second pass does not run and marked edges stay reversed.
		this.delegate.apply(graph, layering, monitor);
		if(marks != null) {
			EdgeCursor cursor = graph.edges();
			while(cursor.hasMore()) {
				Edge2 edge = cursor.current();
				if(marks.getBool(edge)) {
					graph.reverseEdge(edge);
				}
				cursor.advance();
			}
		}
	}

	static {
		reversalMarkKey = "ReversalCostLayerer#REVERSAL_MARK_DPKEY";
	}
}
