/*
 * Single shared helper bound to the timeStrings bundle in this package; the private constructor
 * keeps DEFAULT, created at class initialization, the only instance.
 */
package com.lorrerel;

public class TimeRes extends ResourceHelper {
	public static final TimeRes DEFAULT = new TimeRes();
	
	private TimeRes() {
		super("timeStrings");
	}
}
