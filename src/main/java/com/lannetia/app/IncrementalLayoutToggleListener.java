/*
 * Item listener that copies a toggle button's selected state into the incremental layout setting
 * of the editor's document, fetching the document at each change.
 */
package com.lannetia.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

final class IncrementalLayoutToggleListener implements ItemListener {
	IncrementalLayoutToggleListener (DocumentEditor editor, AbstractButton button) {
		this.editor = editor;
		this.button = button;
	}
	
	/**
	 * Reads the button rather than the event, so the option always follows the button.
	 */
	@Override
	public final void itemStateChanged (ItemEvent event) {
		this.editor.getFLDocument().setLayoutIncremental( this.button.isSelected() );
	}
	
	private DocumentEditor editor;
	private AbstractButton button;
}
