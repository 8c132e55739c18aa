/*
 * Layers are kept in an ArrayList, so an index out of range in getLayer or insertLayer throws, and
 * a layer's number is its list position. createEmpty does not copy the layers of this layering.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The layers of a layered layout, from the first to the last.
 */
public final class Layering {
	private final List layers = new ArrayList();

	/**
	 * A new layering with no layers.
	 */
	public final Layering createEmpty() {
		return new Layering();
	}

	public final int size() {
		return layers.size();
	}

	public final Layer getLayer(int i) {
		return (Layer) layers.get(i);
	}

	/**
	 * Makes a new layer at the index; the layers from there on move one up.
	 */
	public final Layer insertLayer(byte type, int index) {
		Layer layer = new Layer(type);
		layers.add(index, layer);
		return layer;
	}
}
