package com.lorrerel;

/**
 * A chunk of executable code. <em>runSafely</em> does nothing when the action is null.
 */

public abstract class NullableAction
	{
	/**
	 * Subclasses supply the work. Callers holding a possibly null action go through runSafely.
	 */
	public abstract void run();

	public static void runSafely(NullableAction action)
		{
		if (action != null)
			{
			action.run();
			}
		}
	}
