/*
 * Builds the candidates and the current place of an edge label through its path model, from the
 * geometry of the label's edge.
 */
package unnamed;

/**
 * An edge label and its candidates, which the path model of the label gives along the route of
 * its edge.
 */
public final class EdgeSlot extends LabelSlot {
	private final EdgeDescriptor label;

	public EdgeSlot(int index, EdgeDescriptor label) {
		super(index, label);
		this.label = label;
	}

	protected final ComponentList createCandidates(AbstractGeometryHelper graph) {
		// Finds the label's edge, then hands the model the edge path and the bounds of both end
		// nodes.
		Edge2 edge = graph.getLinkEdge(label);
		return label.getPathModel().buildRoutes(label, graph.getEdgePath(edge), graph.getNodeBounds(edge.source()),
				graph.getNodeBounds(edge.target()));
	}

	protected final LayoutContext createCurrent(AbstractGeometryHelper graph) {
		Edge2 edge = graph.getLinkEdge(label);
		PathModel model = label.getPathModel();
		// A label with no stored value is placed with the model's style parameters, and that same
		// parameter goes on the returned route.
		Object parameter = label.getValue() != null ? label.getValue() : model.getStyleParams();
		PointD location = model.computeEdgePoint(label.getSize(), graph.getEdgePath(edge), graph.getNodeBounds(edge.source()),
				graph.getNodeBounds(edge.target()), parameter);
		return new EdgeRoute(location, label.getSize(), label, parameter);
	}
}
