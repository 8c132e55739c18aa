/*
 * An observer that reads the document's hoist key again on every notification and sets both
 * hoist-related actions from one flag, so they always agree.
 */
package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

/**
 * Hoist Parent Group and Unhoist are enabled while a group is hoisted.
 */
final class SelectionStateListener implements Observer 
{
    private ViewActionMenus app;
    
    SelectionStateListener(ViewActionMenus a)
    {
        app = a;
    }
    
	public void onNotification(Notification notification) 
    {
		boolean hoisted = app.document.getHoistKey() != null;
		app.getHoistParentGroupAction().setEnabled(hoisted);
		app.getUnhoistAction().setEnabled(hoisted);
    }
}
