/*
 * Splits a span of seconds into parts: days come back as a count, while hours and minutes come
 * back as seconds, each taken modulo the next larger unit.
 */
package com.lorrerel;

/**
 * Utility routines for splitting a time span given in seconds.
 */
public final class TimeUtil {

	/**
	 * Returns the number of whole days in the given number of seconds.
	 */
	public static double extractDays(double seconds) {
		// Example: 90061 seconds gives 1 day, 3600 from extractHours, 60 from extractMinutes and 1
		// from extractSeconds.
		return Math.floor(seconds / SECONDS_PER_DAY);
	}

	/**
	 * Returns the whole hours below one day, expressed in seconds.
	 */
	public static double extractHours(double seconds) {
		// Trace for 90061: 90061 % 86400 = 3661, 3661 / 3600 floors to 1, and 1 * 3600 gives 3600.
		return Math.floor((seconds % SECONDS_PER_DAY) / SECONDS_PER_HOUR) * SECONDS_PER_HOUR;
	}

	/**
	 * Returns the whole minutes below one hour, expressed in seconds.
	 */
	public static double extractMinutes(double seconds) {
		return Math.floor((seconds % SECONDS_PER_HOUR) / SECONDS_PER_MINUTE) * SECONDS_PER_MINUTE;
	}

	/**
	 * Returns the whole seconds below one minute.
	 */
	public static double extractSeconds(double seconds) {
		// Java's % keeps the dividend's sign, so -30 gives -30 here while extractDays gives -1.
		return Math.floor(seconds % SECONDS_PER_MINUTE);
	}

	private static final double SECONDS_PER_DAY = 1 * 60 * 60 * 24;
	private static final double SECONDS_PER_HOUR = 1 * 60 * 60;
	private static final double SECONDS_PER_MINUTE = 1 * 60;

	private static TimeRes resources = TimeRes.DEFAULT;

	/**
	 * Must stay below resources, which it reads, because static fields initialize in textual
	 * order; a missing key yields the key text through getBundleStringLogged.
	 */
	private static final String timeSeparator = resources.getString("time.separator") + " ";
}
