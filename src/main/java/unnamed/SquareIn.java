package unnamed;

/**
 * Square parabola for easing input between 0 and 1.
 */
final class SquareIn
extends Object
implements Easing {
	/**
	 * @see unnamed.Easing#ease(double)
	 */
	public final double ease(final double input) {
		// Only inputs at or below 0 give 0; there is no upper clamp, so 2 gives 4.
		if (isOutOfRange(input)) {
			return 0;
		}
		return input * input;
	}
	
	/**
	 * @see unnamed.Easing#isOutOfRange(double)
	 */
	public final boolean isOutOfRange(final double input) {
		return input <= 0;
	}
}
