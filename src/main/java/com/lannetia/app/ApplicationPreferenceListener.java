/*
 * Copies each changed property value into the application's colour scheme; the editor passed in is
 * not kept, and a value that is not a ColorScheme fails the cast.
 */
package com.lannetia.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import unnamed.ColorScheme;

final class ApplicationPreferenceListener implements PropertyChangeListener {
	ApplicationPreferenceListener(DocumentEditor owner) {
	}

	@Override
	public final void propertyChange(PropertyChangeEvent event) {
        ColorScheme newValue = (ColorScheme)event.getNewValue();
        FLApplication.getInstance().setColorScheme(newValue);
    }

}
