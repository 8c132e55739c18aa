/*
 * Each constant carries a resource key. Display texts come from FLRes by appending ".text" or
 * ".short" to that key, and fromKey maps a stored key back to its constant by a linear search over
 * values().
 */
package com.lannetia.app.project;

import com.lorrerel.UncheckedException;
import com.lannetia.app.FLRes;

/**
 * How resources change a task: fixed effort spreads the effort over the assigned resources, fixed
 * duration keeps the time, and fixed effort and duration shares one effort between them. The key
 * is what a task or entity class stores.
 */
public enum ResourceAssignment
{
	ASSIGN_FIXED_EFFORT("fl.assignment.fixed.effort"),
	ASSIGN_FIXED_DURATION("fl.assignment.fixed.duration"),
	ASSIGN_FIXED_EFFORT_DURATION("fl.assignment.fixed.effort.duration");

	private final String key;

	private ResourceAssignment(String key)
	{
		this.key = key;
	}

	/**
	 * Returns the localized text, so a list or combo box of constants shows it; use getKey, not
	 * toString, for anything stored.
	 */
	public final String toString()
	{
		return FLRes.INSTANCE.getString(key + ".text");
	}

	public final String getShortText()
	{
		return FLRes.INSTANCE.getString(key + ".short");
	}

	public final String getKey()
	{
		return key;
	}

	/**
	 * An unknown key throws UncheckedException. A null key throws NullPointerException.
	 */
	public static ResourceAssignment fromKey(String key)
	{
		for (ResourceAssignment assignment : values())
			if (key.equals(assignment.key))
				return assignment;
		throw new UncheckedException("Unknown assignment: " + key);
	}
}
