/*
 * Runnable that, when run, dispatches a CONFIDENCE_CHANGED notification on the default
 * notification center with the stored document as its object.
 */
package com.lannetia.app;

import unnamed.Notification;
import unnamed.NotificationCenter;

final class ConfidenceChangedNotifier implements Runnable
{
    private FLDocument document;
    
    ConfidenceChangedNotifier(FLDocument doc)
    {
        document = doc;
    }
    
	public void run() 
    {
		NotificationCenter.getDefault().dispatch(new Notification("CONFIDENCE_CHANGED", document));
	}
}
