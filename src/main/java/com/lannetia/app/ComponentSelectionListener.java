package com.lannetia.app;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import unnamed.EntityTree;
import unnamed.GraphCanvas;

// package-private
final class ComponentSelectionListener implements PropertyChangeListener {
	// package-private
	ComponentSelectionListener (DocumentEditor editor) {
		this.editor = editor;
	}
	
	/**
	 * A canvas or tree of this editor's window as old value is remembered; the focus manager
	 * tells of every window. Other non-null pairs clear the stored component, and a null on
	 * either side keeps it.
	 */
	@Override
	public final void propertyChange (PropertyChangeEvent event) {
		Object furthestParent = event.getOldValue();
		Object immediateParent = event.getNewValue();
		if ((furthestParent instanceof GraphCanvas || furthestParent instanceof EntityTree)
				&& SwingUtilities.isDescendingFrom((Component) furthestParent, this.editor.getFrame()))
			this.editor.previousFocusOwner = (JComponent)furthestParent;
		else if (furthestParent != null && immediateParent != null)
			this.editor.previousFocusOwner = null;
	}
	
	private DocumentEditor editor;
}
