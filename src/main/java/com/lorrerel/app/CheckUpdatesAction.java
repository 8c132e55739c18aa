/*
 * Help-menu action that asks the running application's update checker for an immediate check,
 * passing the help menu's root pane to checkForUpdates.
 */
package com.lorrerel.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;
import com.lorrerel.ui.UnimplementedAction;

final class CheckUpdatesAction extends UnimplementedAction {
    private HelpMenu helpMenu;

    CheckUpdatesAction(HelpMenu helpMenu, ActionResource r) {
        super(r);
        this.helpMenu = helpMenu;
    }

    public final void actionPerformed(ActionEvent e) {
        AbstractApplication.getInstance().getUpdateChecker().checkForUpdates(helpMenu.getRootPane());
    }
}
