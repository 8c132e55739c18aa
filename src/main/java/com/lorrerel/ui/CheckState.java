package com.lorrerel.ui;

/**
 * Defines the possible states of a TriStateCheckBox.
 */
public final class CheckState {
	/** Three state value: selected */
	public static final int SELECTED = 1;
	/** Three state value: unselected */
	public static final int UNSELECTED = 2;
	/** Three state value: indeterminate */
	public static final int INDETERMINATE = 3;

	/**
	 * States are plain ints 1 to 3, and setters do not check them. Values outside this set act as
	 * unselected.
	 */
	private static final int[] STATES = { SELECTED, UNSELECTED, INDETERMINATE };
}
