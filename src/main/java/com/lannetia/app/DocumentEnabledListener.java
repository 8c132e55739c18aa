/*
 * Observer that, on each notification, enables the new-document-from-selection action only while
 * the menus' document has a selection.
 */
package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

final class DocumentEnabledListener implements Observer 
{
	private ViewActionMenus app;
    
    DocumentEnabledListener(ViewActionMenus a)
    {
        app = a;
    }
    
	public void onNotification(Notification notification) 
    {
        app.newDocumentFromSelectionAction.setEnabled(app.document.hasSelection());
	}
}
