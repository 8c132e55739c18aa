/*
 * Computes a key for each node of the layer, sorts the layer by those keys, then rewrites the
 * positions map for the layer so later passes see the new order.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders the nodes of one layer after the positions of their neighbors in a fixed layer, by mean
 * or median as its settings say. A node without neighbors there keeps its own position as key.
 */
public final class ConfiguredSequencer {
	private final SequencerConfig config;

	public ConfiguredSequencer(SequencerConfig config) {
		this.config = config;
	}

	/**
	 * @param neighbors node to the List of its neighbors in the fixed layer
	 * @param positions node to its Integer position within its layer
	 */
	final void orderLayer(NodeList layer, Map neighbors, Map positions) {
		Map keys = new HashMap();
		for (int i = 0; i < layer.size(); i++) {
			Object node = layer.get(i);
			List adjacent = (List) neighbors.get(node);
			// The default key is the node's own index in the layer.
			double key = i;
			if (adjacent != null && !adjacent.isEmpty()) {
				double[] p = new double[adjacent.size()];
				for (int j = 0; j < p.length; j++) {
					// Every neighbor needs an Integer in positions, or unboxing throws.
					p[j] = ((Integer) positions.get(adjacent.get(j))).intValue();
				}
				// Mode 1 takes the median and any other mode the mean; neighbors at 0, 3 and 4
				// give median 3 and mean 7/3.
				key = config.getMode() == 1 ? median(p) : Arrays.stream(p).average().getAsDouble();
			}
			keys.put(node, Double.valueOf(key));
		}
		layer.sort((a, b) -> Double.compare(((Double) keys.get(a)).doubleValue(), ((Double) keys.get(b)).doubleValue()));
		// Positions become 0 to size minus 1 in the new order.
		for (int i = 0; i < layer.size(); i++) {
			positions.put(layer.get(i), Integer.valueOf(i));
		}
	}

	private static double median(double[] p) {
		Arrays.sort(p);
		// Sorts p in place; for [1, 2, 5, 8], m is 2 and the median is (2 + 5) / 2 = 3.5.
		int m = p.length / 2;
		return p.length % 2 == 1 ? p[m] : (p[m - 1] + p[m]) / 2.0;
	}
}
