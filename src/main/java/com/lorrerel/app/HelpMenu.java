/*
 * Help menu whose items depend on the running application. It gets a check-for-updates item when
 * the application has an update checker. It gets an About item when the context wants About in the
 * help menu or the application runs under Web Start. Actions that are MetaAction instances become
 * submenus, and the rest become plain items.
 */
package com.lorrerel.app;

import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;

import com.lorrerel.ui.ActionMenu;
import com.lorrerel.ui.ActionResource;
import com.lorrerel.ui.AppContext;
import com.lorrerel.ui.MetaAction;
import com.lorrerel.ui.MetaActionException;

public class HelpMenu extends ActionMenu {
    private String appName;
    private static Action[] noActions = new Action[0];

    public HelpMenu(String appName) {
        super("app.menu.help", AppRes.INSTANCE);
        // Assigned before the loop below because getMenuActions reads appName for the About label.
        this.appName = appName;
        for (Action action : getMenuActions()) {
            if (action instanceof MetaAction) {
                // a MetaAction describes a submenu, such as the documentation list
                try {
                    add(((MetaAction) action).createMenu());
                } catch (MetaActionException e) {
                    // A submenu that fails to build is skipped after its stack trace is printed,
                    // and the remaining actions are still added.
                    e.printStackTrace();
                }
            } else {
                add(action);
            }
        }
    }

    public Action[] getMenuActions() {
        List<Action> list = new LinkedList<Action>();
        if (AbstractApplication.getInstance().hasUpdateChecker()) {
            list.add(new CheckUpdatesAction(this, new ActionResource("app.menu.check.for.updates", AppRes.INSTANCE)));
        }
        if (AppContext.getInstance().wantsAboutInHelpMenu() || AbstractApplication.isWebStart()) {
            list.add(new AboutAction(this, new ActionResource("app.menu.about", AppRes.INSTANCE, appName)));
        }
        // The shared empty array is returned when no action applies. Otherwise toArray allocates a
        // new array of the list's size, since the one passed is too small.
        return list.isEmpty() ? noActions : list.toArray(noActions);
    }
}
