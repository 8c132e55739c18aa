/*
 * Records one attribute change on an AttributeSet2 so Swing undo can reverse it: undo writes the
 * old value back and redo writes the new one through setAttribute, where a null value removes the
 * key again.
 */
package com.lorrerel;

import javax.swing.undo.AbstractUndoableEdit;

final class AttributeEdit extends AbstractUndoableEdit {
	AttributeEdit(
	final AttributeSet2 owner,
	final String key,
	final Object newValue,
	final Object oldValue) {
		super();

		this.owner    = owner;
		this.key      = key;
		this.newValue = newValue;
		this.oldValue = oldValue;
	}

	@Override
	public final void undo() {
		// super.undo() runs first so AbstractUndoableEdit throws CannotUndoException before any
		// value is touched when the edit cannot be undone; redo follows the same order.
		super.undo();
		owner.setAttribute(key, oldValue);
	}

	@Override
	public final void redo() {
		super.redo();
		owner.setAttribute(key, newValue);
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('[');
		sb.append(getClass().getSimpleName());
		sb.append(" key:");
		sb.append(key);
		sb.append(" newValue:");
		sb.append(newValue);
		sb.append(" oldValue:");
		sb.append(oldValue);
		sb.append(']');
		return sb.toString();
	}
	
	private AttributeSet2 owner;
	private String key;
	private Object newValue;
	private Object oldValue;
}
