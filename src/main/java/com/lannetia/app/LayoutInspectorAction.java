/*
 * Built through InitializingAction with the same ViewActionMenus that is also kept here.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

/** Window > Inspectors: shows or minimizes the layout inspector. */
final class LayoutInspectorAction extends InitializingAction
{
    private ViewActionMenus app;

    LayoutInspectorAction(ViewActionMenus a, ActionResource ar)
    {
        super(a, ar);
        app = a;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Toggles through toggleEdgeStyleInspector; the names are refreshed afterwards so the
        // items show the new state.
        app.controller.toggleEdgeStyleInspector();
        app.refreshInspectorNames();
    }
}
