/*
 * Clears an entity class's package-private cached icon on both undo and redo, and changes nothing
 * else.
 */
package com.lannetia.logicgraph.entityclass;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Recorded beside a color or symbol change: undo and redo drop the cached icon, so the next
 * getIcon draws it again from the restored values. The kind byte is not used.
 */
final class ClearIconEdit extends AbstractUndoableEdit {
	private final EntityClass entityClass;

	ClearIconEdit(EntityClass entityClass, byte kind) {
		this.entityClass = entityClass;
	}

	@Override
	public void undo() {
		// The superclass call throws CannotUndoException first when undo is not allowed, so the
		// icon is cleared only on an undo that really happens.
		super.undo();
		entityClass.icon = null;
	}

	@Override
	public void redo() {
		super.redo();
		entityClass.icon = null;
	}
}
