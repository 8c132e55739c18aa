/*
 * ArrayList whose insert and remove helpers can also record an undo step in a caller's
 * CompoundEdit; a null edit makes them plain list operations. InsertEdit and RemoveEdit replay the
 * steps by index.
 */
package com.lorrerel;

import java.util.ArrayList;

import javax.swing.undo.CompoundEdit;

public final class UndoableList extends ArrayList
	{
	public final boolean addWithEdit(Object value, CompoundEdit edit)
		{
		insertWithEdit(size(), value, edit);
		return true;
		}

	public final void insertWithEdit(int index, Object value, CompoundEdit edit)
		{
		add(index, value);
		if (edit != null)
			{
			edit.addEdit(new InsertEdit(this, index, value));
			}
		}

	public final boolean removeWithEdit(Object value, CompoundEdit edit)
		{
		int index = indexOf(value);

		if (index != -1)
			{
			value = remove(index);
			if (edit != null)
				{
				edit.addEdit(new RemoveEdit(this, index, value));
				}
			return true;
			}
		else
			return false;
		}
	}
