/*
 * A DefaultValueBox serving as an EdgeDescriptor whose flags and placement are always 0 and which
 * has no path model; only its box is set, through setRect.
 */
package unnamed;

/**
 * An edge label that is only a box, without flags, placement or model: the stand-in with which a
 * path model asks itself where a given box lies along a route.
 */
public final class PortConfig extends DefaultValueBox implements EdgeDescriptor {
	public final void setRect(Rect rect) {
		setBox(rect);
	}

	public final byte getFlags() {
		return 0;
	}

	public final byte getPlacement() {
		return 0;
	}

	public final PathModel getPathModel() {
		return null;
	}
}
