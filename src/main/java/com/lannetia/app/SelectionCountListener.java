/*
 * An observer that, on each notification, enables or disables the group-related actions according
 * to whether the document's selection holds a group.
 */
package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

/**
 * Hoist Selected Group and the Group Color items are enabled while a group is selected.
 */
final class SelectionCountListener implements Observer 
{
    private ViewActionMenus app;
    
    SelectionCountListener(ViewActionMenus a)
    {
        app = a;
    }
    
	public void onNotification(Notification notification) 
    {
		// While a multi-select is in progress, the enabled state is left unchanged.
		if (!app.document.isMultiSelectInProgress()) 
		{
			// Asking for both states counts a selected group whatever its state flag is, so either
			// value enables the items.
			boolean groupSelected = app.document.hasSelectedGroupWithState(true) || app.document.hasSelectedGroupWithState(false);
			app.getHoistSelectedGroupAction().setEnabled(groupSelected);
			app.setGroupColorItemsEnabled(groupSelected);
        }
    }
}
