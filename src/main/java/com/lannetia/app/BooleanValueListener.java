/*
 * Sets the application's editAfterAdd flag from each new boolean property value; the owning editor
 * is not kept, so the flag lives on the single application instance, not per editor.
 */
package com.lannetia.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class BooleanValueListener implements PropertyChangeListener {
	BooleanValueListener(DocumentEditor owner) {
	}

	@Override
	public final void propertyChange(PropertyChangeEvent event) {
        boolean booleanVal = (Boolean)event.getNewValue();
        FLApplication appInstance = FLApplication.getInstance();
        appInstance.editAfterAdd = booleanVal; 
    }
}
