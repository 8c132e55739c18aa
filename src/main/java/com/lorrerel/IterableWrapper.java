package com.lorrerel;

import java.util.Iterator;

/**
 * Wraps an existing java.util.Iterator object as a Iterable
 */
public final class IterableWrapper implements Iterable
	{
	private Iterator iterator;

	public IterableWrapper(Iterator iterator)
		{
		this.iterator = iterator;
		}

	@Override
	public final Iterator iterator()
		{
		// Returns the same iterator on every call, so the wrapper can be traversed only once.
		return iterator;
		}

	}
