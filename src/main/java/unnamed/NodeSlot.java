/*
 * Builds eight candidate positions for a node label from the node's bounds and the label's size,
 * indexed by placement number. The current position is the label's own parameter when it has one,
 * otherwise placement 0.
 */
package unnamed;

/**
 * A node label and its candidates: below, above, right and left of the node, then at its four
 * corners, in this order of preference, each a small gap away from the node.
 */
public final class NodeSlot extends LabelSlot {
	private static final double GAP = 2.0;
	/** For each placement the side of the node that the label takes in x and in y: -1, 0 or 1. */
	private static final int[][] SIDES = { { 0, 1 }, { 0, -1 }, { 1, 0 }, { -1, 0 }, { 1, 1 }, { -1, 1 }, { 1, -1 }, { -1, -1 } };

	private final NodeLabelLayout label;

	public NodeSlot(int index, NodeLabelLayout label) {
		super(index, label);
		this.label = label;
	}

	protected final ComponentList createCandidates(AbstractGeometryHelper graph) {
		ComponentList candidates = new ComponentList();
		// The loop index is the placement byte, so candidate i uses SIDES[i].
		for (byte p = 0; p < SIDES.length; p++) {
			candidates.add(new CellItem(label, place(graph, p)));
		}
		return candidates;
	}

	protected final LayoutContext createCurrent(AbstractGeometryHelper graph) {
		LabelModelParameter current = label.getModelParameter();
		// A label without a parameter is treated as placed below the node (placement 0).
		return new CellItem(label, current != null ? current : place(graph, (byte) 0));
	}

	private LabelModelParameter place(AbstractGeometryHelper graph, byte placement) {
		Bounds node = graph.getNodeBounds(graph.getPortNode(label));
		Dimension2 size = label.getSize();
		int[] side = SIDES[placement];
		// Centers the label on the node, then moves it by half the node size plus half the label
		// size plus GAP toward the chosen side. For a 40x20 node at (0, 0), a 10x6 label and
		// placement 0: x = 15 and y = 7 + 15 = 22, two units below the node's bottom edge at 20.
		double x = node.getX() + (node.getWidth() - size.width) / 2.0 + side[0] * ((node.getWidth() + size.width) / 2.0 + GAP);
		double y = node.getY() + (node.getHeight() - size.height) / 2.0 + side[1] * ((node.getHeight() + size.height) / 2.0 + GAP);
		return new LabelModelParameter(placement, new PointD(x, y));
	}
}
