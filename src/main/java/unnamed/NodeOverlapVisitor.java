/*
 * Handles each label/node pair found by the intersection search in AbstractLabeler and sets the
 * label's overlap to 1. Pairs of two labels, pairs of two nodes, and pairs without a label return
 * at once. Fixed cell labels are never marked. A label is also left unmarked when it lies fully
 * inside a tracked node that the tracker chain reaches from the label's own port node, or from its
 * edge's source or target node.
 */
package unnamed;

/**
 * Marks a label as overlapping when it intersects a node,
 * unless it is fixed or lies within a tracked node it belongs to.
 */
final class NodeOverlapVisitor implements PairCallback {
	private LabelTracker tracker;
	private AbstractGeometryHelper graph;

	public NodeOverlapVisitor(final AbstractGeometryHelper theGraph, final LabelTracker track) {
		tracker = track;
		graph = theGraph;
	}

	@Override
	public final void accept(final Object item0, final Object item1) {
		LayoutContext lc = null;
		Node2 node = null;

		if(item0 instanceof LayoutContext) {
			lc = (LayoutContext) item0;
		}else if(item0 instanceof LabeledRect) {
			node = ((LabeledRect) item0).label;
		}
		if(item1 instanceof LayoutContext) {
			// Two labels in one pair are not treated as a node overlap.
			if(lc != null) {
				return;
			}
			lc = (LayoutContext) item1;
		}else if(item1 instanceof LabeledRect) {
			if(node != null) {
				return;
			}
			node = ((LabeledRect) item1).label;
		}

		if(lc == null) {
			// no labels involved
			return;
		}
		if(lc instanceof CellItem) {
			CellItem cl = (CellItem) lc;

			if(cl.isFixed()) {
				return;
			}

			// Check, if label may overlap
			if((tracker != null) && (node != null)) {
				// Exemptions apply only to nodes the tracker knows about.
				if(tracker.isTracked(node)) {
					Object port = cl.getElement();

					// Check, if labels may overlap because they belong to the same cell.
					Bounds bnds = graph.getNodeBoundsOf((Object) node);

					Node2 n = graph.getPortNode((NodeLabelLayout) port);
					// Follows the tracker chain from the label's port node. If it reaches the
					// overlapping node and the label lies within that node's bounds, the overlap
					// is allowed. Example: bounds x=0, width=100 and label x=10, width=20 pass the
					// horizontal test because 0 <= 10 and 100 >= 30.
					while(n != null) {
						if(n == node) {
							if(bnds.getX() <= cl.getX()) {
								if(bnds.getY() <= cl.getY()) {
									if((bnds.getX() + bnds.getWidth()) >= (cl.getX() + cl.getWidth())) {
										if((bnds.getY() + bnds.getHeight()) >= (cl.getY() + cl.getHeight())) {
											return;
										}
									}
								}
							}
						}
						n = tracker.next(n);
					}
				}
			}
		}else if(lc instanceof EdgeItem) {
			if((tracker != null) && (node != null)) {
				if(tracker.isTracked(node)) {
					EdgeItem el = (EdgeItem) lc;

					Edge2 edge = graph.getLinkEdge((EdgeDescriptor) el.getElement());
					Bounds tbnds = graph.getNodeBoundsOf((Object) node);

					// Check, if labels may overlap because they belong to the same edge.
					Node2 n = tracker.next(edge.getSourceNode());
					while(n != null) {
						if(n == node) {
							if(tbnds.getX() <= el.getX()) {
								if(tbnds.getY() <= el.getY()) {
									if((tbnds.getX() + tbnds.getWidth()) >= (el.getX() + el.getWidth())) {
										if((tbnds.getY() + tbnds.getHeight()) >= (el.getY() + el.getHeight())) {
											return;
										}
									}
								}
							}
						}
						n = tracker.next(n);
					}
					n = tracker.next(edge.getTargetNode());
					while(n != null) {
						if(n == node) {
							if(tbnds.getX() <= el.getX()) {
								if(tbnds.getY() <= el.getY()) {
									if((tbnds.getX() + tbnds.getWidth()) >= (el.getX() + el.getWidth())) {
										if((tbnds.getY() + tbnds.getHeight()) >= (el.getY() + el.getHeight())) {
											return;
										}
									}
								}
							}
						}
						n = tracker.next(n);
					}
				}
			}
		}
		// Reached whenever no exemption returned earlier.
		lc.setOverlap(1);
	}
}
