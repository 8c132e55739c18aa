package unnamed;

/**
 * Gives the places that an edge label may take along the route of its edge, and the parameters
 * that describe them.
 */
public interface PathModel {
	/**
	 * The parameter used where a label has none.
	 */
	Object getStyleParams();

	/**
	 * The upper left corner of a label of the given size placed with the given parameter.
	 */
	PointD computeEdgePoint(Dimension2 size, EdgePath path, Bounds source, Bounds target, Object parameter);

	/**
	 * The candidates (EdgeRoute) for a label along the route.
	 */
	ItemList buildRoutes(EdgeDescriptor label, EdgePath path, Bounds source, Bounds target);

	/**
	 * The parameter of the candidate nearest to the given box.
	 */
	Object selectRoute(Rect box, EdgePath path, Bounds source, Bounds target);
}
