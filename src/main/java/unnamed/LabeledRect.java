package unnamed;

/**
 * Struct class, that makes it possible for the NodeOverlapVisitor to distinguish
 * collisions between labels and nodes, and between labels and non-nodes.
 */
final class LabeledRect extends Rect {
	/**
	 * Owning Node
	 */
	Node2 label;
	
	/**
	 * Copies the bounds and keeps the owning node for overlap checks.
	 */
	public LabeledRect(final Rect r, final Node2 owner) {
		super(r.x, r.y, r.width, r.height);
		label = owner;
	}
}
