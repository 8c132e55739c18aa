/*
 * Declares only queries, which the force models read for each node; nothing here changes a body's
 * size or weight.
 */
package unnamed;

/**
 * A node as the force models see it: a position in 3D-space, a size and a weight.
 */
public interface Body {
	VectorOps getPosition();

	/**
	 * The body this one is drawn towards, or null.
	 */
	Body getPartner();

	double getDiameter();

	double getWeight();

	/**
	 * A fixed body keeps its position.
	 */
	boolean isFixed();

	/**
	 * Whether the damping force acts on this body with its full scale.
	 */
	boolean isDamped();
}
