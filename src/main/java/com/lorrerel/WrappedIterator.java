/*
 * Adapts a java.util.Iterator to BaseIterator, forwarding hasNext and next unchanged and keeping
 * no state of its own.
 */
package com.lorrerel;

import java.util.Iterator;

/**
 * Wraps an existing java.util.Iterator object as a BaseIterator
 */
public final class WrappedIterator extends BaseIterator
	{
	private Iterator iterator;

	public WrappedIterator(Iterator iterator)
		{
		this.iterator = iterator;
		}

	@Override
	public final boolean hasNext()
		{
		return iterator.hasNext();
		}

	@Override
	public final Object next()
		{
		return iterator.next();
		}
	}
