/*
 * A concrete preferences page that adds nothing to the title, icon and panel it passes on.
 */
package unnamed;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A preferences page made of a panel.
 */
public final class PreferenceTab extends PreferencePage {
    public PreferenceTab(String title, Icon icon, JComponent component) {
        super(title, icon, component);
    }
}
