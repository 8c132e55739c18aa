/*
 * Both constructors pass the location, size, label and parameter on to EdgeItem; the second takes
 * a RouteCandidate as its parameter.
 */
package unnamed;

/**
 * A candidate place of an edge label along the route of its edge.
 */
public final class EdgeRoute extends EdgeItem {
	public EdgeRoute(PointD location, Dimension2 size, EdgeDescriptor label, Object parameter) {
		super(location, size, label, parameter);
	}

	/**
	 * A default route lies on the route itself; the labelers weigh it like any other.
	 */
	public EdgeRoute(PointD location, Dimension2 size, RouteCandidate parameter, EdgeDescriptor label, boolean isDefault) {
		super(location, size, label, parameter);
	}
}
