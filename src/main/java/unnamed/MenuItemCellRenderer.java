/*
 * Draws JMenuItem list entries by copying each item's enabled state, text and icons onto this
 * single reused label, using the list's selection or normal colors.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.border.EmptyBorder;

public final class MenuItemCellRenderer extends DefaultListCellRenderer {
    public MenuItemCellRenderer() {
        setOpaque(true);
        setBorder(new EmptyBorder(1, 1, 1, 1));
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean hasFocus) {
        if (selected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        // A null value keeps the text and icons of the previously rendered cell and only logs the
        // index and list.
        if (value != null) {
			// Any non-null value must be a JMenuItem.
			setEnabled(((JMenuItem)value).isEnabled());
            setText(((JMenuItem)value).getText());
            setIcon(((JMenuItem)value).getIcon());
			setDisabledIcon(((JMenuItem)value).getDisabledIcon());
        } else System.out.println(
			(new StringBuilder()).append("Bad value for index ").append(index).append(" in ").append(list).toString());
		return this;
    }
}
