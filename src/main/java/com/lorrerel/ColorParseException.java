/*
 * Checked exception for color parsing failures; describe returns a throwable's message, or its
 * class string when the message is null.
 */
package com.lorrerel;

public class ColorParseException extends Exception
	{
	public ColorParseException(String message)
		{
		super(message);
		}

	public static String describe(Throwable t)
		{
		String desc = t.getMessage();
		if (desc == null)
			{
			desc = t.getClass().toString();
			}
		return desc;
		}

	public ColorParseException()
		{
		super("Unknown web color");
		}
	}
