/*
 * Stores each new boolean property value in the bound document controller's settings; a null value
 * fails when unboxed, so only true or false reach setValue.
 */
package com.lannetia.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class BooleanPropertyListener implements PropertyChangeListener {
	private FLDocumentController document;
	
	BooleanPropertyListener(FLDocumentController document) {
		this.document = document;
	}

	@Override
    public void propertyChange(PropertyChangeEvent event) {
		boolean booleanVal = (Boolean)event.getNewValue();
		document.getSettings().setValue(booleanVal);
    }
}
