package unnamed;

/**
 * A force acting on a body.
 */
public interface ForceModel {
	/**
	 * Writes the force on the body into restoreTo and returns it.
	 */
	VectorOps computeForce(Body n, ForceContext ctx, VectorOps restoreTo);
}
