/*
 * Built through InitializingAction with the same ViewActionMenus that is also kept here.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

/** Window > Inspectors: shows or minimizes the operators inspector. */
final class OperatorsInspectorAction extends InitializingAction
{
    private ViewActionMenus app;

    OperatorsInspectorAction(ViewActionMenus a, ActionResource ar)
    {
        super(a, ar);
        app = a;
    }

    public void actionPerformed(ActionEvent e)
    {
        app.controller.toggleOperatorInspector();
        // Refreshing after the toggle makes the menu names match the new inspector state.
        app.refreshInspectorNames();
    }
}
