package com.lannetia.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import unnamed.EntityTree;
import unnamed.GraphCanvas;

// package-private
final class ComponentSelectionListener implements PropertyChangeListener {
	// package-private
	ComponentSelectionListener (DocumentEditor editor) {
		this.editor = editor;
	}
	
	/**
	 * A canvas or tree as old value is remembered. Other non-null pairs clear the stored
	 * component, and a null on either side keeps it.
	 */
	@Override
	public final void propertyChange (PropertyChangeEvent event) {
		Object furthestParent = event.getOldValue();
		Object immediateParent = event.getNewValue();
		if (furthestParent instanceof GraphCanvas || furthestParent instanceof EntityTree)
			this.editor.previousFocusOwner = (JComponent)furthestParent;
		else if (furthestParent != null && immediateParent != null)
			this.editor.previousFocusOwner = null;
	}
	
	private DocumentEditor editor;
}
