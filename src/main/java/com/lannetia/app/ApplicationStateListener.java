/*
 * Observer that rebuilds the domain visibility menu of its ViewActionMenus, passing false, on
 * every notification it receives.
 */
package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

final class ApplicationStateListener implements Observer 
{
    private ViewActionMenus app;
    
    ApplicationStateListener(ViewActionMenus a)
    {
        app = a;
    }
    
	public void onNotification(Notification notification) 
    {
        app.rebuildDomainVisibilityMenu(false);
    }
}
