/*
 * The constructor looks the field up by reflection, records its current value, then writes the new
 * one, so the edit is already in effect when created; undo and redo write the stored old or new
 * value.
 */
package com.lannetia.app;

import java.lang.reflect.Field;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Sets one field of the document, named as it is declared, and keeps its old value so that undo
 * puts it back. The new value is set as the edit is made.
 */
final class FieldChangeUndoableEdit extends AbstractUndoableEdit {
	private final FLDocument document;
	private final Field field;
	private final Object oldValue;
	private final Object newValue;

	FieldChangeUndoableEdit(FLDocument document, String fieldName, Object newValue) {
		this.document = document;
		this.newValue = newValue;
		try {
			// Only fields declared by FLDocument itself are found; an unknown name becomes an
			// IllegalArgumentException carrying that name.
			this.field = FLDocument.class.getDeclaredField(fieldName);
			this.field.setAccessible(true);
			this.oldValue = this.field.get(document);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(fieldName, e);
		}
		set(newValue);
	}

	@Override
	public final void undo() {
		super.undo();
		set(this.oldValue);
	}

	@Override
	public final void redo() {
		super.redo();
		set(this.newValue);
	}

	private void set(Object value) {
		try {
			this.field.set(this.document, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
