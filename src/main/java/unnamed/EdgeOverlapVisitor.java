package unnamed;

/**
 * <p>
 * Visits intersections between edges and labels. A label crossing an
 * edge gets a penalty, unless a fixed label touches its own edge.
 * </p>
 */
final class EdgeOverlapVisitor implements PairCallback {
	private AbstractGeometryHelper graph;
	private boolean strict;

	/**
	 * Creates a new EdgeOverlapVisitor
	 * 
	 * @param model
	 *            input graph
	 * @param alwaysTrackSourceAndTarget
	 *            true to ignore edges sharing the source or target
	 *            node with the label's own edge
	 */
	
	EdgeOverlapVisitor(final AbstractGeometryHelper model,
			final boolean alwaysTrackSourceAndTarget) {
		graph = model;
		strict = alwaysTrackSourceAndTarget;
	}

	/**
	 * @see unnamed.PairCallback#accept(java.lang.Object, java.lang.Object)
	 */
	public final void accept(final Object item1, final Object item2) {
		// Exactly one item must be a label. Pairs with two labels or with no label return early.
		LayoutContext ls = null;
		LabeledEdge edge = null;

		// Identify types
		if(item1 instanceof LayoutContext) {
			ls = (LayoutContext) item1;
		}
		if(item1 instanceof LabeledEdge) {
			edge = (LabeledEdge) item1;
		}
		if(item2 instanceof LayoutContext) {
			if(ls != null) {
				return;
			}
			ls = (LayoutContext) item2;
		}
		if(ls == null) {
			return;
		}

		if(item2 instanceof LabeledEdge) {
			edge = (LabeledEdge) item2;
		}

		/*
		 * Ignore edges sharing the source or target
		 * node with the label's own edge.
		 */
		if(strict && ls.getElement() instanceof EdgeDescriptor) {
			// A null source or target never matches, so such edges are not skipped.
			if(edge.node instanceof Edge2) {
				Edge2 e = (Edge2) edge.node;

				DataMap sources = graph.getLookup(NodeKeys.SOURCE);
				Object src = sources.get(e);
				if(src != null) {
					if(src.equals(sources.get(graph.getLinkEdge((EdgeDescriptor) ls.getElement())))) {
						return;
					}
				}

				DataMap target = graph.getLookup(NodeKeys.TARGET);
				Object tgt = target.get(e);
				if(tgt != null) {
					if(tgt.equals(target.get(graph.getLinkEdge((EdgeDescriptor) ls.getElement())))) {
						return;
					}
				}
			}
		}

		/*
		 * Don't fail on fixed labels touching their
		 * own edge.
		 */
		if(ls.isFixed()) {
			// Only edge labels can get this exemption. A node label that crosses an edge is
			// penalised.
			if(ls.getElement() instanceof EdgeDescriptor) {
				Edge2 matching = graph.getLinkEdge((EdgeDescriptor) ls.getElement());
				if(matching == edge.node) {
					return;
				}
			}
		}

		/*
		 * Penalize labels crossing the edge.
		 */
		if(edge.intersects(ls.getBounds())) {
			// The penalty is set to 1, not accumulated, so many crossings count the same as one.
			ls.setPenalty(1);
		}

	}

}
