package unnamed;

/**
 * Cubic increase within the range between 0 and 1.
 */
final class CubeIn 
implements Easing {
	/**
	 * @see unnamed.Easing#ease(double)
	 */
	public final double ease(final double input) {
		if (isOutOfRange(input)) {
			return 0;
		}
		// Example: 0.5 gives 0.125. Negatives give 0 instead of negative cubes.
		return input * input * input;
	}
	
	/**
	 * @see unnamed.Easing#isOutOfRange(double)
	 */
	public final boolean isOutOfRange(final double input) {
		return input <= 0;
	}
}
