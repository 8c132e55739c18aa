/*
 * Passes the label's own path model to LayoutContext, so each candidate carries the model of its
 * label.
 */
package unnamed;

/**
 * A candidate place of an edge label, given by the path model of the label.
 */
public class EdgeItem extends LayoutContext {
	public EdgeItem(PointD location, Dimension2 size, EdgeDescriptor label, Object parameter) {
		super(location, size, label, parameter, label.getPathModel());
	}
}
