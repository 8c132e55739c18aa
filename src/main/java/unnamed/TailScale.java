package unnamed;

/**
 * For easing values between 0 and 1. Returns 0 up to 0.75 and
 * rises linearly from 0 to 1 between 0.75 and 1.
 */
final class TailScale 
implements Easing {
	/**
	 * @see unnamed.Easing#ease(double)
	 */
	public final double ease(final double input) {
		if (isOutOfRange(input)) {
			return 0;
		}
		// Continuous at 0.75. Example: 0.875 gives 0.5, and inputs above 1 exceed 1.
		return 4 * input - 3;
	}

	/**
	 * @see unnamed.Easing#isOutOfRange(double)
	 */
	public final boolean isOutOfRange(final double input) {
		return input <= 0.75;
	}
}
