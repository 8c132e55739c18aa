package com.lorrerel;

/**
 * A value that names itself with a fixed, unlocalised label.
 */
public interface LabelProvider
	{
	String getLabel();
	}
