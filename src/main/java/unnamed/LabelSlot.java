/*
 * A slot pairs one label's value box with its candidates. setFixed must come before attach,
 * because attach reads the flag to choose between all the candidates from createCandidates and the
 * single current one, and then copies the flag onto each candidate. getLabels returns null until
 * attach runs.
 */
package unnamed;

/**
 * One label and the candidate places (LayoutContext) it may take. A fixed label keeps its place,
 * which is then its only candidate.
 */
public abstract class LabelSlot {
	private final ValueBox label;
	private boolean fixed;
	private ComponentList labels;

	/**
	 * The index is the place of the slot among those of its labeler, which keeps it itself.
	 */
	protected LabelSlot(int index, ValueBox label) {
		this.label = label;
	}

	/**
	 * The candidates, after attach.
	 */
	public final ComponentList getLabels() {
		return labels;
	}

	/**
	 * Finds the candidates of the label in the graph.
	 */
	public final void attach(AbstractGeometryHelper graph) {
		// A later setFixed does not change candidates that were already made, so attach must run
		// again for the new flag to take effect.
		labels = fixed ? new ComponentList() : createCandidates(graph);
		if (fixed) {
			labels.add(createCurrent(graph));
		}
		for (Cursor2 c = labels.cursor(); c.ok(); c.next()) {
			((LayoutContext) c.current()).fixed = fixed;
		}
	}

	protected abstract ComponentList createCandidates(AbstractGeometryHelper graph);

	/**
	 * The candidate where the label stands now.
	 */
	protected abstract LayoutContext createCurrent(AbstractGeometryHelper graph);

	public final void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	public final boolean isFixed() {
		return fixed;
	}

	/**
	 * The label found no place: it loses its parameter and is not shown.
	 */
	public final void hide() {
		label.setValue(null);
	}
}
