/*
 * Observer that, on any notification, asks the editor view of its document to update its edit
 * state.
 */
package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

final class DocumentLayoutListener implements Observer
{
    private FLDocument document;
    
    DocumentLayoutListener(FLDocument doc)
    {
        document = doc;
    }
    
	public void onNotification(Notification notification)
    {
        FLDocument doc = document;
        
        FLDocumentController ctrl = (FLDocumentController)doc.getController();
        // The controller and its view may each be absent; if either is null the notification does
        // nothing.
        if (ctrl != null)
        {
            DocumentEditor view = (DocumentEditor)ctrl.getView();
            if (view != null)
            {
                view.updateEditState();
            }
        }
    }
}
