package unnamed;

/**
 * Scales the damping force of damped bodies.
 */
public final class ScaledDampingForce 
extends DampingForce {
	/**
	 * Scaling factor to scale the resulted
	 * damping force.
	 */
	private double scale = 1;
	
	/**
	 * @see unnamed.DampingForce#computeForce(Body, ForceContext, VectorOps)
	 */
	public final VectorOps computeForce(final Body b, final ForceContext ctx, final VectorOps resultForce) {
		/*
		 * Compute damping force as normal.
		 */
		VectorOps res = super.computeForce(b, ctx, resultForce);
		
		/*
		 * Scale the damping force of damped objects.
		 */
		if (b.isDamped()) {
			// Scales the whole vector, including x and y left in resultForce by the caller.
			// Undamped bodies stay unscaled.
			res.scale(scale);
		}

		/*
		 * Return the resulting force.
		 */ 
		return res; 
	}

}
