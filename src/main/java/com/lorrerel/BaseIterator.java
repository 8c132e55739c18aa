/*
 * Gives read-only iterators a remove that always throws, so subclasses write only hasNext and
 * next.
 */
package com.lorrerel;

import java.util.Iterator;

/**
 * Base of the read-only iterators: subclasses give hasNext and next, and removal is refused.
 */
public abstract class BaseIterator implements Iterator
	{
	@Override
	public void remove()
		{
		throw new UnsupportedOperationException();
		}
	}
