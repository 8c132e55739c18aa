/*
 * A menu action that toggles an inspector through the controller and then refreshes the inspector
 * names, so the menu label follows the new state.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

/** Window > Inspectors: shows or minimizes the text inspector. */
final class TextInspectorAction extends InitializingAction
{
    private ViewActionMenus app;

    TextInspectorAction(ViewActionMenus a, ActionResource ar)
    {
        super(a, ar);
        app = a;
    }

    public void actionPerformed(ActionEvent e)
    {
        app.controller.toggleNotesInspector();
        app.refreshInspectorNames();
    }
}
