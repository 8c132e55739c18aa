/*
 * Builds a menu from an ActionResource and adds actions to it. A null action stands for a
 * separator, and a ToggleAction becomes a check box item.
 */
package com.lorrerel.ui;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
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

    /** A null action is a separator. */
    @Override
    public JMenuItem add(Action action) {
        if (action == null) {
            addSeparator();
            return null;
        }
        return super.add(action);
    }

    public JMenuItem addAction(Action action) {
        // Goes through add, so a null passed here also becomes a separator.
        return add(action);
    }

    /** A toggle action's item is a check box on the action's own toggle model. */
    @Override
    protected JMenuItem createActionComponent(Action action) {
        // JMenu.add(Action) builds the item here and then sets the action on it. Because the item
        // shares the toggle model, its check mark shows that model's selected state.
        if (!(action instanceof ToggleAction))
            return super.createActionComponent(action);
        JMenuItem item = new JCheckBoxMenuItem();
        item.setModel(((ToggleAction) action).getToggleModel());
        return item;
    }

    public void addActions(Action[] actions) {
        // Null entries in the array become separators at their position.
        for (Action action : actions) {
            addAction(action);
        }
    }
}
