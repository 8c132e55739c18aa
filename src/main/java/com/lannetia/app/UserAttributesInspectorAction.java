/*
 * A menu action that toggles the inspector through the controller's toggleEdgeInspector, then
 * refreshes the inspector names so the menu label follows the new state.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

/** Window > Inspectors: shows or minimizes the user attributes inspector. */
final class UserAttributesInspectorAction extends InitializingAction
{
    private ViewActionMenus app;

    UserAttributesInspectorAction(ViewActionMenus a, ActionResource ar)
    {
        super(a, ar);
        app = a;
    }

    public void actionPerformed(ActionEvent e)
    {
        app.controller.toggleEdgeInspector();
        app.refreshInspectorNames();
    }
}
