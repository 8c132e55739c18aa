/*
 * Numbers each node by its place in its layer, then sweeps up to four times: layers from the
 * second down are reordered by neighbors above, then from the second last up by neighbors below,
 * all through the shared positions map. The positions of the sweep with fewest crossings sort each
 * layer's node list at the end.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a layer sequencer over a whole layering: sweeps down and up a few times, each layer
 * ordered after the one before it, and keeps the order with the fewest edge crossings.
 */
public final class SequencerAdapter {
	private static final int SWEEPS = 4;
	private final ConfiguredSequencer sequencer;

	public SequencerAdapter(ConfiguredSequencer sequencer) {
		this.sequencer = sequencer;
	}

	/**
	 * @param up node to the List of its neighbors in the layer above
	 * @param down node to the List of its neighbors in the layer below
	 */
	final void sequence(Layering layering, Map up, Map down) {
		Map positions = new HashMap();
		for (int i = 0; i < layering.size(); i++) {
			NodeList nodes = layering.getLayer(i).getNodes();
			for (int j = 0; j < nodes.size(); j++) {
				positions.put(nodes.get(j), Integer.valueOf(j));
			}
		}
		Map best = new HashMap(positions);
		int fewest = crossings(layering, down, positions);
		// Stops early once no edge crosses; at most four sweeps run.
		for (int sweep = 0; sweep < SWEEPS && fewest > 0; sweep++) {
			for (int i = 1; i < layering.size(); i++) {
				sequencer.orderLayer(layering.getLayer(i).getNodes(), up, positions);
			}
			for (int i = layering.size() - 2; i >= 0; i--) {
				sequencer.orderLayer(layering.getLayer(i).getNodes(), down, positions);
			}
			int c = crossings(layering, down, positions);
			if (c < fewest) {
				fewest = c;
				// A copy, so that later changes to positions leave the best order intact.
				best = new HashMap(positions);
			}
		}
		Map order = best;
		for (int i = 0; i < layering.size(); i++) {
			layering.getLayer(i).getNodes().sort((a, b) -> ((Integer) order.get(a)).intValue() - ((Integer) order.get(b)).intValue());
		}
	}

	/**
	 * The number of pairs of edges between neighboring layers that cross.
	 */
	static int crossings(Layering layering, Map down, Map positions) {
		int count = 0;
		for (int i = 0; i + 1 < layering.size(); i++) {
			NodeList nodes = layering.getLayer(i).getNodes();
			List ends = new java.util.ArrayList();
			for (int j = 0; j < nodes.size(); j++) {
				List below = (List) down.get(nodes.get(j));
				if (below != null) {
					for (Object b : below) {
						// Each edge is a pair of the upper node's list index and the lower node's
						// entry in positions.
						ends.add(new int[] { j, ((Integer) positions.get(b)).intValue() });
					}
				}
			}
			for (int a = 0; a < ends.size(); a++) {
				for (int b = a + 1; b < ends.size(); b++) {
					int[] e = (int[]) ends.get(a);
					int[] f = (int[]) ends.get(b);
					// Two edges cross when their ends are ordered oppositely: (0,1) and (1,0) give
					// -1 and count, a shared end gives 0 and does not; the long cast keeps the
					// product from overflowing.
					if ((long) (e[0] - f[0]) * (e[1] - f[1]) < 0) {
						count++;
					}
				}
			}
		}
		return count;
	}
}
