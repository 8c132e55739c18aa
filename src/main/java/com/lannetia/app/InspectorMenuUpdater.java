/*
 * Observer that, on any notification regardless of its content, asks the ViewActionMenus given at
 * construction to refresh the inspector item names.
 */
package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

/** Renames the Window > Inspectors items when an inspector is shown or minimized. */
final class InspectorMenuUpdater implements Observer
{
    private ViewActionMenus owner;

    InspectorMenuUpdater(ViewActionMenus owner)
    {
        this.owner = owner;
    }

    public final void onNotification(Notification notification)
    {
        owner.refreshInspectorNames();
    }
}
