package com.lannetia.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class IntValueListener implements PropertyChangeListener {
	private DocumentEditor owner;

	IntValueListener(DocumentEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent event) {
        // A null new value fails on unboxing; otherwise it becomes the editor's number of undo
        // levels. The editor is asked directly: the first call comes while it is being built, before
        // its controller knows it.
        int intVal = (Integer)event.getNewValue();
        owner.setMode(intVal);
    }
}
