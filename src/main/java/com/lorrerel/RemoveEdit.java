/*
 * Undo record for an UndoableList removal: undo reinserts the value at its old index and redo
 * removes that index again.
 */
package com.lorrerel;

import javax.swing.undo.AbstractUndoableEdit;

final class RemoveEdit extends AbstractUndoableEdit
	{
	private int index;
	private Object value;
	private UndoableList list;

	public RemoveEdit(UndoableList list, int index, Object value)
		{
		super();
		this.list = list;
		this.index = index;
		this.value = value;
		}

	@Override
	public final void undo()
		{
		super.undo();
		list.add(index, value);
		}

	@Override
	public final void redo()
		{
		super.redo();
		list.remove(index);
		}
	}
