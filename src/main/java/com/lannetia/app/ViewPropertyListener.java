/*
 * Refreshes the editor's current canvas on any property change it hears, whatever the property
 * name or values.
 */
package com.lannetia.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

// package-private
final class ViewPropertyListener implements PropertyChangeListener {
	// package-private
	ViewPropertyListener (DocumentEditor editor) {
		this.editor = editor;
	}
	
	@Override
	public final void propertyChange (PropertyChangeEvent event) {
		this.editor.getCurrentCanvas().refreshView();
	}

	private DocumentEditor editor;
}
