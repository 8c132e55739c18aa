/*
 * Undo record for an UndoableList insertion: undo removes at the stored index and redo reinserts
 * the value there, so positions must match when replayed.
 */
package com.lorrerel;

import javax.swing.undo.AbstractUndoableEdit;

final class InsertEdit extends AbstractUndoableEdit
	{
	private int index;
	private Object value;
	private UndoableList list;

	public InsertEdit(UndoableList list, int index, Object value)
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
		list.remove(index);
		}

	@Override
	public final void redo()
		{
		super.redo();
		list.add(index, value);
		}
	}
