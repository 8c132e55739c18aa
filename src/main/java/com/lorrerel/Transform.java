/*
 * One-method object transform; MappingIterator skips its null results.
 */
package com.lorrerel;

public abstract class Transform
	{
	public abstract Object apply(Object obj);
	}
