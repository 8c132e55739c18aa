package com.lorrerel;

import javax.swing.undo.CompoundEdit;

/**
 * Compound edit whose presentation name is a settable string, not derived from its child edits.
 */
public final class NamedEdit extends CompoundEdit
	{
	private String name;

	public NamedEdit(String name)
		{
		this.name = name;
		}

	@Override
	public final String getPresentationName()
		{
		return name;
		}

	public final void setName(String name)
		{
		this.name = name;
		}
	}
