/*
 * Places nodes in two phases. First, each layer is packed from 0 with the least allowed spacing.
 * Then, when balancing is on, sweeps pull each node toward the mean of its neighbors. Centers are
 * written to the given data map.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Packs the nodes of each layer side by side; when balanced, it then moves each node toward the
 * mean of its neighbors in the layers above and below, as far as the spacing allows.
 */
public final class BalancingNodePlacer implements NodePlacer {
	/**
	 * Each round is one top-down sweep followed by one bottom-up sweep.
	 */
	private static final int ROUNDS = 4;
	private boolean balanced;

	public final void setBalanced(boolean balanced) {
		this.balanced = balanced;
	}

	public final void place(AbstractGeometryHelper graph, Layering layering, Map up, Map down, Set dummies,
			double nodeDistance, double edgeDistance, DataMap2 centers) {
		for (int i = 0; i < layering.size(); i++) {
			NodeList nodes = layering.getLayer(i).getNodes();
			// Every layer starts at 0, and each next node sits exactly one separation to the right
			// of the one before.
			double x = 0.0;
			for (int j = 0; j < nodes.size(); j++) {
				Node2 n = (Node2) nodes.get(j);
				if (j > 0) {
					x += separation(graph, (Node2) nodes.get(j - 1), n, dummies, nodeDistance, edgeDistance);
				}
				centers.setDouble(n, x);
			}
		}
		// The top-down sweep uses the up map and the bottom-up sweep the down map. Each maps a
		// node to a List of neighbors whose centers are already set.
		for (int round = 0; balanced && round < ROUNDS; round++) {
			for (int i = 1; i < layering.size(); i++) {
				align(graph, layering.getLayer(i).getNodes(), up, dummies, nodeDistance, edgeDistance, centers);
			}
			for (int i = layering.size() - 2; i >= 0; i--) {
				align(graph, layering.getLayer(i).getNodes(), down, dummies, nodeDistance, edgeDistance, centers);
			}
		}
	}

	/**
	 * The least distance between the centers of two neighbors in a layer.
	 */
	private static double separation(AbstractGeometryHelper graph, Node2 a, Node2 b, Set dummies,
			double nodeDistance, double edgeDistance) {
		// A dummy node on either side uses edgeDistance. For widths 20 and 30 with a gap of 10,
		// the separation is 10 + 10 + 15 = 35.
		double gap = dummies.contains(a) || dummies.contains(b) ? edgeDistance : nodeDistance;
		return graph.getNodeWidth(a) / 2.0 + gap + graph.getNodeWidth(b) / 2.0;
	}

	/**
	 * Puts the nodes of a layer as near as their order and spacing allow to the mean of their
	 * neighbors: the mean of the placement pushed to the right and the one pushed to the left,
	 * both of which keep the spacing.
	 */
	private static void align(AbstractGeometryHelper graph, NodeList nodes, Map neighbors, Set dummies,
			double nodeDistance, double edgeDistance, DataMap2 centers) {
		int m = nodes.size();
		double[] wanted = new double[m];
		double[] sep = new double[m];
		for (int j = 0; j < m; j++) {
			Node2 n = (Node2) nodes.get(j);
			wanted[j] = centers.getDouble(n);
			List adjacent = (List) neighbors.get(n);
			// A node with no neighbors aims for its current center.
			if (adjacent != null && !adjacent.isEmpty()) {
				double sum = 0.0;
				for (Object a : adjacent) {
					sum += centers.getDouble(a);
				}
				wanted[j] = sum / adjacent.size();
			}
			if (j > 0) {
				sep[j] = separation(graph, (Node2) nodes.get(j - 1), n, dummies, nodeDistance, edgeDistance);
			}
		}
		double[] right = wanted.clone();
		for (int j = 1; j < m; j++) {
			// This pass pushes nodes right until each keeps its separation from its left neighbor.
			right[j] = Math.max(right[j], right[j - 1] + sep[j]);
		}
		double[] left = wanted.clone();
		for (int j = m - 2; j >= 0; j--) {
			// This pass pushes nodes left. For wanted [0, 0] with separation 10, right gives [0,
			// 10], left gives [-10, 0], and the mean is [-5, 5].
			left[j] = Math.min(left[j], left[j + 1] - sep[j + 1]);
		}
		for (int j = 0; j < m; j++) {
			// Both passes keep every separation, so their mean keeps it too. The new centers are
			// visible to the next layer in the sweep.
			centers.setDouble(nodes.get(j), (right[j] + left[j]) / 2.0);
		}
	}
}
