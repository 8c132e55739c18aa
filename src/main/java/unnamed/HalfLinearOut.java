package unnamed;

/**
 * Decreases from 1 to 0 until input is 2.
 */		
final class HalfLinearOut 
implements Easing {
	/**
	 * @see unnamed.Easing#ease(double)
	 */
	public final double ease(final double input) {
		if (isOutOfRange(input)) {
			return 0;
		}
		// Example: 1 gives 0.5. Negative inputs give values above 1.
		return 1 - input / 2;
	}
	
	/**
	 * @see unnamed.Easing#isOutOfRange(double)
	 */
	public final boolean isOutOfRange(final double input) {
		return input >= 2;
	}
}
