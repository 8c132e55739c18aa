package unnamed;

/**
 * Inverted square root curve for easing
 * output between 0 and 1.
 */
final class SqrtOut 
implements Easing {
	/**
	 * @see unnamed.Easing#ease(double)
	 */
	public final double ease(final double input) {
		// Inputs at or above 1 give 0. Negatives exceed 1, so -3 gives 2, and 0.75 gives 0.5.
		if (isOutOfRange(input)) {
			return 0;
		}
		return Math.sqrt(1 - input);
	}
	
	/**
	 * @see unnamed.Easing#isOutOfRange(double)
	 */
	public final boolean isOutOfRange(final double input) {
		return input >= 1;
	}
}
