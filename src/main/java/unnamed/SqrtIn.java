package unnamed;

/**
 * Square root curve for easing input between 0 and 1.
 */
final class SqrtIn 
implements Easing {	
	/**
	 * @see unnamed.Easing#ease(double)
	 */	
	public final double ease(final double input) {
		// The guard avoids NaN from square roots of negatives. Example: 0.25 gives 0.5.
		if (isOutOfRange(input)) {
			return 0;
		}
		return Math.sqrt(input);		
	}
	
	/**
	 * @see unnamed.Easing#isOutOfRange(double)
	 */
	public final boolean isOutOfRange(final double input) {
		return input <= 0;
	}
}
