package unnamed;

/**
 * An easing curve over the range 0 to 1.
 */
interface Easing {
	/**
	 * Maps the fraction of an animation that has passed to the fraction of the change to show.
	 */
	double ease(double input);

	/**
	 * True where the curve stays at its start value instead of following its formula.
	 */
	boolean isOutOfRange(double input);
}
