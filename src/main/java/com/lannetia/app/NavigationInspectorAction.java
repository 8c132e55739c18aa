/*
 * Built through InitializingAction with the same ViewActionMenus that is also kept here.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

/** Window > Inspectors: shows or minimizes the navigation inspector. */
final class NavigationInspectorAction extends InitializingAction
{
    private ViewActionMenus app;

    NavigationInspectorAction(ViewActionMenus a, ActionResource ar)
    {
        super(a, ar);
        app = a;
    }

    public void actionPerformed(ActionEvent e)
    {
        app.controller.toggleNavigatorInspector();
        // Refreshing after the toggle makes the menu names match the new inspector state.
        app.refreshInspectorNames();
    }
}
