/*
 * Turns a throwable into display text: its localized message, or its simple class name such as
 * "IOException" when that message is null or empty.
 */
package com.lorrerel;

/**
 * Turns an exception into a message for the user.
 */
public final class ExceptionMessages
	{
	private ExceptionMessages()
		{
		}

	/**
	 * The exception's own message, or its class name when it has none.
	 */
	public static String describe(Throwable error)
		{
		String message = error.getLocalizedMessage();
		return (message != null && message.length() > 0) ? message : error.getClass().getSimpleName();
		}
	}
