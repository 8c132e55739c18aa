/*
 * An undoable edit that adds symbols to, or removes them from, the document's symbol manager. Undo
 * applies the opposite of the recorded change and redo applies it again. Both go through apply,
 * which updates the manager, asks for a new layout when the symbols were in use, and then posts a
 * change notification.
 */
package com.lannetia.app;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.undo.AbstractUndoableEdit;

import com.lorrerel.symbol.Symbol;

import unnamed.Notification;
import unnamed.NotificationCenter;
import unnamed.SymbolManager;

/**
 * Symbols added to the document's symbol library, or removed from it when removed is set. The
 * change itself is made before the edit is recorded; undo and redo take it back and make it again.
 * When the symbols were in use, undo and redo lay the diagram out anew.
 */
public class SymbolUndoableEdit extends AbstractUndoableEdit {
	private final FLDocument document;
	private final Vector symbols;
	private final boolean removed;
	private final boolean used;

	public SymbolUndoableEdit(FLDocument document, Vector symbols, boolean removed, boolean used) {
		this.document = document;
		this.symbols = symbols;
		this.removed = removed;
		this.used = used;
	}

	@Override
	public final void undo() {
		// super.undo comes first, so an edit that cannot be undone throws before the library is
		// touched.
		super.undo();
		// apply's flag means add. For a removal, undo passes true and puts the symbols back; for
		// an addition it passes false.
		apply(this.removed);
	}

	@Override
	public final void redo() {
		super.redo();
		apply(!this.removed);
	}

	/**
	 * Symbols are applied in vector order, then the layout is requested, then the notification is
	 * sent, so listeners see the finished library.
	 */
	private void apply(boolean add) {
		SymbolManager manager = this.document.getSymbolManager();
		for (Iterator i = this.symbols.iterator(); i.hasNext();) {
			Symbol symbol = (Symbol) i.next();
			if (add)
				manager.addSymbol(symbol);
			else
				manager.removeSymbol(symbol);
		}
		if (this.used)
			this.document.requestLayoutKeepSelection(false);
		// apply always posts true, which lets listeners tell undo and redo apart from the first
		// change.
		fireChangeEvent(true);
	}

	/**
	 * Tells the symbol menus that the library changed, with the document as sender; the extra
	 * value says whether an undo or redo made the change.
	 */
	public void fireChangeEvent(boolean undoOrRedo) {
		NotificationCenter.getDefault().postNotification(new Notification(FLDocument.CUSTOM_SYMBOLS_CHANGED,
				this.document, Boolean.valueOf(undoOrRedo)));
	}
}
