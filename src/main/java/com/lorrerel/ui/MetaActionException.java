/*
 * Checked exception carrying a message; the MetaAction passed in is not stored.
 */
package com.lorrerel.ui;

public final class MetaActionException extends Exception
	{
	public MetaActionException(final MetaAction metaAction, final String errorString)
		{
		super(errorString);
		}
	}
