/*
 * Sign codes as the plain ints 1, 2 and 3 rather than an enum, so callers compare the int returned
 * by classify.
 */
package com.lorrerel;

/**
 * SignKind. Defines constants for the three possible signs of numbers:
 * {@link #NEGATIVE}, {@link #ZERO}, and {@link #POSITIVE}.
 */
public final class SignKind {

	/**
	 * Numeric value representing a negative number.
	 */
	private static int NEGATIVE = 1;

	/**
	 * Numeric value representing zero.
	 */
	private static int ZERO = 2;

	/**
	 * Numeric value representing a positive number.
	 */
	private static int POSITIVE = 3;

	/**
	 * Array of the sign kind values.
	 */
	private static final int[] VALUES = {
		NEGATIVE,
		ZERO,
		POSITIVE,
	};

	/**
	 * Classifies a given value as negative, zero, or positive.
	 * 
	 * @param value	Value to classify.
	 * @return		One of the sign kind constants.
	 */
	public static int classify(final int value) {
		// Zero is tested first, so the next test needs only the sign: -5 gives NEGATIVE, 7 gives
		// POSITIVE.
		if (value == 0) return ZERO;
		if (value < 0) return NEGATIVE;
		return POSITIVE;
	}
}
