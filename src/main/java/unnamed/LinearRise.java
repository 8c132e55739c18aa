package unnamed;

/**
 * Rises from 0 to 1 beetween 0.5 and 1.
 */ 
final class LinearRise 
implements Easing {
	/**
	 * @see unnamed.Easing#ease(double)
	 */
	public final double ease(final double input) {
		if (isOutOfRange(input)) {
			return 0;
		}
		// Continuous at 0.5. Example: 0.75 gives 0.5.
		return 2 * input - 1;
	}
	
	/**
	 * @see unnamed.Easing#isOutOfRange(double)
	 */
	public final boolean isOutOfRange(final double input) {
		return input <= 0.5;
	}
}
