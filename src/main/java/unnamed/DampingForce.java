package unnamed;

import com.lorrerel.MathUtil;

/**
 * This toolkit class models a damping force that
 * pulls the z position of a body back to 0,
 * growing with the progress of the layout.
 */
class DampingForce 
implements ForceModel {
	/**
	 * The exponent applied to the current
	 * progress of the layout algorithm.
	 */
	private int exponent = 1;

	/**
	 * @see unnamed.ForceModel#computeForce(Body, ForceContext, VectorOps)
	 */
	public VectorOps computeForce(final Body n, final ForceContext ctx, final VectorOps restoreTo) {
		/*
		 * Scale the z position by progress^exponent.
		 */
		VectorOps pos = n.getPosition();
		double index = ctx.getProgress();
		double value = MathUtil.pow(index, exponent);
		// Only z is written; x and y of restoreTo keep their values. Example: z=4, progress 0.5,
		// exponent 1 give -2.
		restoreTo.setZ(-pos.getZ() * value);
		return restoreTo;
	}
}
