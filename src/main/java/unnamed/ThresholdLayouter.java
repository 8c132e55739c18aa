/*
 * Forwards a graph to emit only when its node count exceeds a byte-sized threshold. Otherwise
 * doLayout does nothing.
 */
package unnamed;

/**
 * Hands a graph on to the wrapped layouter only when it has more nodes than the threshold, 0 at
 * first, so an empty graph is left as it is.
 */
public final class ThresholdLayouter extends AbstractEmitter {
	private byte threshold;

	public final void setThreshold(byte threshold) {
		this.threshold = threshold;
	}

	public final void doLayout(AbstractGeometryHelper graph) {
		// The comparison is strict. With threshold 3, a graph of 3 nodes is skipped and one of 4
		// nodes is emitted. A negative threshold lets every graph through.
		if (graph.nodeCount() > threshold) {
			emit(graph);
		}
	}
}
