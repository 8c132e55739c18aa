/*
 * Interface for objects that supply a String label through getLabel.
 */
package com.lorrerel;

public interface Labeled
	{
	public String getLabel();
	}
