/*
 * Undoable edit for one applied overlay: undo writes each recorded old value back and redo writes
 * the new ones, both walking changes in recording order.
 */
package com.lorrerel;

import java.util.ArrayList;

import javax.swing.undo.AbstractUndoableEdit;

public final class OverlayEdit extends AbstractUndoableEdit
	{
	/**
	 * Filled by OverlayStore.createEdit before the edit is returned.
	 */
	ArrayList changes;

	@Override
	public final String getPresentationName()
		{
		return "Apply Overlay";
		}

	@Override
	public final void undo()
		{
		super.undo();
		for (OverlayChange change : (ArrayList<OverlayChange>) changes)
			{
			change.target.setAttribute(change.key, change.oldValue);
			}
		}

	@Override
	public final void redo()
		{
		super.redo();
		for (OverlayChange change : (ArrayList<OverlayChange>) changes)
			{
			change.target.setAttribute(change.key, change.newValue);
			}
		}
	}
