/*
 * Passes each new property value to the application as its symbol mode; the value must be a
 * SpinnerMode or null, or the cast fails.
 */
package com.lannetia.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import unnamed.SpinnerMode;

final class ApplicationValueListener implements PropertyChangeListener {
	ApplicationValueListener(DocumentEditor owner) {
	}

	@Override
	public final void propertyChange(PropertyChangeEvent event) {
        SpinnerMode newValue = (SpinnerMode)event.getNewValue();
        FLApplication.getInstance().setSymbolMode(newValue);
    }
}
