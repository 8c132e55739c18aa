/*
 * Menu action that toggles the controller's entity inspector and then refreshes the inspector menu
 * names.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

/** Window > Inspectors: shows or minimizes the element inspector. */
final class ElementInspectorAction extends InitializingAction
{
    private ViewActionMenus app;

    ElementInspectorAction(ViewActionMenus a, ActionResource ar)
    {
        super(a, ar);
        app = a;
    }

    public void actionPerformed(ActionEvent e)
    {
        app.controller.toggleEntityInspector();
        // The names are refreshed after the toggle, so they are read from the inspector's new
        // state.
        app.refreshInspectorNames();
    }
}
