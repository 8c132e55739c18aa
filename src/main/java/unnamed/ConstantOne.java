package unnamed;

/**
 * Used in easing routines, where most of the curve
 * should not be differentiated: One for all.
 */
final class ConstantOne 
implements Easing {
	/**
	 * @see unnamed.Easing#ease(double)
	 */
	public final double ease(final double input) {
		// Ignores the input entirely, NaN included; never out of range.
		return 1;
	}

	/**
	 * @see unnamed.Easing#isOutOfRange(double)
	 */
	public final boolean isOutOfRange(final double input) {
		return false;
	}
}
