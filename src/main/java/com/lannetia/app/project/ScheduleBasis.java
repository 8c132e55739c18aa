/*
 * Two scheduling directions, forward from a start date and reverse from an end date. Each holds a
 * key and a display label read from FLRes. toString shows the label, and fromKey maps a stored key
 * back to its constant.
 */
package com.lannetia.app.project;

import com.lorrerel.UncheckedException;
import com.lannetia.app.FLRes;

public enum ScheduleBasis
{
	START_DATE("fl.schedulebasis.forward", false),
	END_DATE("fl.schedulebasis.reverse", true);
	
	private final String key;
	private final String label;

	private ScheduleBasis(String stringKey, boolean isReverse)
	{
		// The key is itself the looked-up resource text, so stored codes match only what FLRes
		// returns at load time.
		this.key = FLRes.INSTANCE.getString(stringKey);
		this.label = FLRes.INSTANCE.getString(stringKey + ".text");
	}

	public final String toString()
	{
		return label;
	}

	public final String getKey()
	{
		return key;
	}

	/** The key the basis is stored under, which fromKey reads back. */
	public final String getCode()
	{
		return key;
	}
	
	public static ScheduleBasis fromKey(String key)
	{
		if (key.equals(START_DATE.key))
			return START_DATE;
		if (key.equals(END_DATE.key))
			return END_DATE;
		// Any key matching neither constant throws.
		throw new UncheckedException("Unknown basis: " + key);
	}
}
