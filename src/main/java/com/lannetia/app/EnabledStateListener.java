/*
 * Observer that keeps one action enabled only while the document has a selected group in the state
 * given by the stored flag.
 */
package com.lannetia.app;

import javax.swing.Action;

import unnamed.Notification;
import unnamed.Observer;

final class EnabledStateListener implements Observer 
{
    private ViewActionMenus app;
    private Action action;
    private boolean enabledFlag;
    
    EnabledStateListener(ViewActionMenus a, Action ac, boolean b)
    {
        app = a;
        action = ac;
        enabledFlag = b;
    }
    
	public void onNotification(Notification notification) 
    {
		// While a multi-select is in progress the action's enabled state is left as it was.
		if (!app.document.isMultiSelectInProgress()) 
		{
			action.setEnabled(app.document.hasSelectedGroupWithState(this.enabledFlag));
        }
    }
}
