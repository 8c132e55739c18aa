/*
 * Copies a toggle button's selected state into the editor's view options as the show-grid flag
 * each time the button's item state changes.
 */
package com.lannetia.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

final class GridToggleListener implements ItemListener {
	GridToggleListener (DocumentEditor editor, AbstractButton button) {
		this.editor = editor;
		this.button = button;
	}
	
	@Override
	public final void itemStateChanged (ItemEvent event) {
		this.editor.getViewOptions().setShowGrid( this.button.isSelected() );
	}
	
	private DocumentEditor editor;
	private AbstractButton button;
}
