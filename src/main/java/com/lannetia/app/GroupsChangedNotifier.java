/*
 * Runnable that dispatches a GROUPS_CHANGED notification, with its stored document as object, on
 * the default notification center.
 */
package com.lannetia.app;

import unnamed.Notification;
import unnamed.NotificationCenter;

final class GroupsChangedNotifier implements Runnable
{
    private FLDocument document;
    
    GroupsChangedNotifier(FLDocument doc)
    {
        document = doc;
    }
    
    public void run()
    {
		NotificationCenter.getDefault().dispatch(new Notification("GROUPS_CHANGED", document));
    }
}
