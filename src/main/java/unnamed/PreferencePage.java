/*
 * A tree node for one preferences page, holding its title, icon and content panel. The title is
 * also the node's user object and the page's card name in the dialog.
 */
package unnamed;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A page of the preferences dialog: its title and icon name it in the dialog's list of pages.
 */
public abstract class PreferencePage extends DefaultMutableTreeNode implements IconNode {
    private final String title;
    private final Icon icon;
    private final JComponent component;

    protected PreferencePage(String title, Icon icon, JComponent component) {
        // Passing the title as the user object lets a default tree renderer show it.
        super(title);
        this.title = title;
        this.icon = icon;
        this.component = component;
    }

    /**
     * PreferencesBase uses the title as the CardLayout name, so titles must differ between pages.
     */
    public final String getTitle() {
        return title;
    }

    @Override
    public final Icon getIcon() {
        return icon;
    }

    public final JComponent getComponent() {
        return component;
    }
}
