/*
 * Places the resource popup at the component that fired the action, sets the item check marks for
 * the current mode, then shows the popup later on the Swing thread. In multi-select mode a
 * separator and a clear item are appended once and only the clear item is marked; otherwise those
 * two are removed and each resource item mirrors its entry.
 */
package unnamed;

import com.lorrerel.graphics.GraphicsUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Opens the resource popup menu at the invoking component.
 * 
 */
final class PopupMenuOpenListener implements ActionListener {

	final ElementInspectorPanel owner;

	PopupMenuOpenListener(ElementInspectorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Show popup menu

		final Component parent = (Component) e.getSource();
		owner.popupMenu.setInvoker(parent);

		final Point2 point = GraphicsUtils.toComponentPoint(parent, Point2.ORIGIN);
		owner.popupMenu.setLocation((int) point.x, (int) point.y);

		int len;

		if (owner.multiSelect) {
			if (!owner.separatorAdded) {
				owner.popupMenu.addSeparator();
				owner.popupMenu.add(ElementInspectorPanel.createClearItem(owner));
				owner.separatorAdded = true;
			}

			final Component[] items = owner.popupMenu.getComponents();
			// With three resources the menu holds 7 components: items 0 and 1, resources 2 to 4,
			// the separator at 5 and the clear item at 6. That makes len 5, so the loop unchecks
			// 0, 2, 3 and 4, and items[6] gets the mark.
			len = items.length - 2;
			for (int i = 0; i < len; i++) {
				if (i != 1) {
					final JMenuItem item = (JMenuItem) items[i];
					item.setSelected(false);
				}
			}

			final JMenuItem item = (JMenuItem) items[len + 1];
			item.setSelected(true);

		} else {
			if (owner.separatorAdded) {
				int n = owner.popupMenu.getComponentCount();
				// Removing index n-1 before n-2 keeps n-2 valid.
				owner.popupMenu.remove(n - 1);
				owner.popupMenu.remove(n - 2);
				owner.separatorAdded = false;
			}

			boolean mark = false;
			final Component[] items = owner.popupMenu.getComponents();
			// Resource items start at component 2, matching the offset in ItemToggleListener.
			len = 2;
			for (final ResourceEntry re : (ArrayList<ResourceEntry>) owner.resourceEntries) {
				final ResourceEntry entry = re;
				if (entry.selected) {
					mark = true;
				}
				final JMenuItem item = (JMenuItem) items[len + entry.index];
				item.setSelected(entry.selected);
			}

			final JMenuItem item = (JMenuItem) items[0];
			// The first item is checked only when no resource entry is.
			item.setSelected(!mark);
		}

		SwingUtilities.invokeLater(new ShowMenuRunnable(this));
	}
}
