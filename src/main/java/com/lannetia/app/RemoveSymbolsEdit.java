/*
 * Records a symbol removal: it passes removed as true to SymbolUndoableEdit and holds back change
 * events while active is set.
 */
package com.lannetia.app;

import java.util.Vector;

/**
 * The removal of symbols from the library. While the removing command is still running the edit
 * is active and holds back the library's change event; deactivating it sends the event.
 */
// package-private
final class RemoveSymbolsEdit extends SymbolUndoableEdit {
	private boolean active;

	RemoveSymbolsEdit(FLDocument document, Vector symbols, boolean active, boolean used) {
		super(document, symbols, true, used);
		this.active = active;
	}

	/**
	 * Only the switch from active to inactive posts the held-back event, with undoOrRedo false;
	 * setting the same value again posts nothing.
	 */
	final void setActive(boolean active) {
		boolean wasActive = this.active;
		this.active = active;
		if (wasActive && !active)
			fireChangeEvent(false);
	}

	@Override
	public final void fireChangeEvent(boolean undoOrRedo) {
		if (!this.active)
			super.fireChangeEvent(undoOrRedo);
	}
}
