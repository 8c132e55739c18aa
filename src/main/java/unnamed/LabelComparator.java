package unnamed;

import java.util.Comparator;

/**
 * A comparator used for comparing the gains of two Nodes.
 */
final class LabelComparator implements Comparator {
	/**
	 * Collection of all label slots on which
	 * the single instances labels are placed.
	 */
	private LabelSlot[] labels;
	
	/**
	 * Reference to the greedy labeler, for which
	 * this comparator has been created.
	 */
	private final GreedyLabeler owner;
	
	/**
	 * Constructs a new comparator.
	 * @param algorithm The greedy labeler used.
	 * @param slots The label slots to compare.
	 */
	LabelComparator(final GreedyLabeler algorithm, final LabelSlot[] slots) {
		owner = algorithm;
		labels = slots;
	} 
	
	/**
	 * Compares two labels based on the gains.
	 * Fixed labels will always be pushed towards
	 * the front of the list.
	 * @param o1 The first Node to compare.
	 * @param o2 The second Node to compare.
	 * @return -1 if o1 comes first, 1 if o2 comes first,
	 * 		   0 otherwise; higher gains come first.
	 */
	public final int compare(final Object o1, final Object o2) {
		// Both nodes must be conflict-graph nodes with a slot index in labelIndex.
		Node2 n1 = (Node2) o1;
		Node2 n2 = (Node2) o2;
		
		LabelSlot s1 = labels[owner.labelIndex.getIndex(n1)];
		LabelSlot s2 = labels[owner.labelIndex.getIndex(n2)];
		
		boolean f1 = s1.isFixed();
		boolean f2 = s2.isFixed();

		// Gains are not consulted when both slots are fixed.
		if (f1 && f2) return 0;
		//location is fixed so push label to the front of the list
		if (f1) return -1;
		//location is fixed so push label to the front of the list
		if (f2) return 1;

		//criterion is the preference gain of the label
		if (GreedyLabeler.gainsOf(owner).getDouble(n1) < GreedyLabeler.gainsOf(owner).getDouble(n2)) return 1;

		// Equal gains return 0, leaving their order to the sort.
		if (GreedyLabeler.gainsOf(owner).getDouble(n2) < GreedyLabeler.gainsOf(owner).getDouble(n1)) return -1;

		return 0;
	}
	
	/**
	 * This comparator never equals any object.
	 *
	 * @param obj The object to compare with.
	 * @return Always false.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public final boolean equals(final Object obj) {
		// Returns false even for itself. This affects only comparisons between comparators, not
		// sorting.
		return false;
	}
}
