/*
 * Wraps an ArrayList of one layer's nodes; only Node2 objects can be added, and sort reorders them
 * in place.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The nodes of one layer, in their order within the layer.
 */
public final class NodeList {
	private final List nodes = new ArrayList();

	public final int size() {
		return nodes.size();
	}

	public final Object get(int i) {
		return nodes.get(i);
	}

	final void add(Node2 node) {
		nodes.add(node);
	}

	final void sort(Comparator order) {
		// List.sort is stable, so nodes that the comparator finds equal keep their order.
		nodes.sort(order);
	}
}
