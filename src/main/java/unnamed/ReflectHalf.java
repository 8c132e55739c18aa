package unnamed;

/**
 * Falls from 1 to 0 until 0.5 and returns 0 afterwards.
 */
final class ReflectHalf 
implements Easing {
	/**
	 * @see unnamed.Easing#ease(double)
	 */
	public final double ease(final double input) {
		if (isOutOfRange(input)) {
			return 0;
		}
		// Example: 0 gives 1 and 0.25 gives 0.5. Negative inputs give values above 1.
		return -2 * input + 1;
	}
	
	/**
	 * @see unnamed.Easing#isOutOfRange(double)
	 */
	public final boolean isOutOfRange(final double input) {
		return input >= 0.5;
	}
}
