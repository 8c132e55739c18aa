/*
 * Iterates the non-null results of applying a Transform to each element of an Iterable, computing
 * one result ahead.
 */
package com.lorrerel;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Generates a sequence derived from another sequence, skipping null results
 */
public final class MappingIterator extends BaseIterator
	{
	private Iterator iterator;
	private Transform transform;
	private Object nextValue;

	public MappingIterator(Iterable iterable, Transform transform)
		{
		iterator = iterable.iterator();
		this.transform = transform;
		advance();
		}

	@Override
	public final boolean hasNext()
		{
		// A null lookahead means exhausted, which is why a null transform result is never
		// returned.
		return nextValue != null;
		}

	@Override
	public final Object next()
		{
		if (nextValue == null)
			throw new NoSuchElementException();
		Object result = nextValue;
		advance();
		return result;
		}

	/**
	 * Pulls source elements until the transform gives a non-null result or the source runs out.
	 * The constructor calls it, so the first element is transformed at construction.
	 */
	private void advance()
		{
		nextValue = null;
		if (!iterator.hasNext())
			return;
		do
			{
			Object object = iterator.next();
			nextValue = transform.apply(object);
			if (nextValue != null)
				break;
			}
		while (iterator.hasNext());
		}
	}
