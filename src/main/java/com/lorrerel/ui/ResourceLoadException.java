/*
 * Checked exception that keeps neither the given resource nor a message.
 */
package com.lorrerel.ui;

final class ResourceLoadException extends Exception
	{
	public ResourceLoadException(final ActionResource actionResource)
		{
		}
	}
