package unnamed;

/**
 * Returns the input for positive values and 0 otherwise.
 */
final class Identity 
implements Easing {
	/**
	 * @see unnamed.Easing#ease(double)
	 */
	public final double ease(final double input) {
		if (isOutOfRange(input)) {
			return 0;
		}
		// No upper clamp: 0.3 gives 0.3 and -1 gives 0. NaN is not at or below 0, so it passes
		// through.
		return input;
	}
	
	/**
	 * @see unnamed.Easing#isOutOfRange(double)
	 */
	public final boolean isOutOfRange(final double input) {
		return input <= 0;
	}
}
