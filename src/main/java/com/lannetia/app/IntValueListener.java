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
        // A null new value fails on unboxing; otherwise it becomes the tab's view mode.
        int intVal = (Integer)event.getNewValue();
        owner.getController().setViewMode(intVal);
    }
}
