package com.lorrerel.ui;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import com.lorrerel.ResourceHelper;

/**
 * A menu whose title and mnemonic come from an ActionResource, filled with actions.
 */
public class ActionMenu extends JMenu {
    public ActionMenu(ActionResource resource) {
        resource.applyToMenu(this);
    }

    public ActionMenu(String key, ResourceHelper resources) {
        this(new ActionResource(key, resources));
    }

    /**
     * A null action is a separator; a ToggleAction becomes a check box on the action's toggle
     * model, which the toolbar button shares.
     */
    @Override
    public JMenuItem add(Action action) {
        if (action == null) {
            addSeparator();
            return null;
        }
        if (action instanceof ToggleAction) {
            JMenuItem item = new ActionCheckBoxMenuItem(action);
            item.setModel(((ToggleAction) action).getToggleModel());
            return add(item);
        }
        return super.add(action);
    }

    public JMenuItem addAction(Action action) {
        return add(action);
    }

    public void addActions(Action[] actions) {
        for (Action action : actions) {
            addAction(action);
        }
    }
}
