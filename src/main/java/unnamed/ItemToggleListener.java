/*
 * Toggles one resource in the popup and writes the full set of checked resources to the document's
 * selection.
 */
package unnamed;

import com.lannetia.app.FLDocument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JMenuItem;

final class ItemToggleListener implements ActionListener {

	private ElementInspectorPanel owner;

	ItemToggleListener(ElementInspectorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		final JMenuItem item = (JMenuItem) e.getSource();
		final boolean selected = item.isSelected();
		// A popup component index maps to an entry index 2 lower, because the first two components
		// come before the resource items; the item at component 5 belongs to the entry with index
		// 3.
		final int n = owner.popupMenu.getComponentIndex(item);

		ResourceEntry entry = null;

		final FLDocument doc = ((InspectorContainer2)owner.container).getProject().getFLDocument();

		for (final Iterator iterator = owner.resourceEntries.iterator(); iterator
		.hasNext();) {
			final ResourceEntry re = (ResourceEntry) iterator.next();
			if (re.index == n - 2) {
				entry = re;
				break;
			}
		}

		// Items with no matching entry, such as the first two, change nothing.
		if (entry != null) {
			entry.selected = selected;
			owner.updating = true;
			owner.updateMode = 4;

			// Stays null when no entry is checked, so the document gets null rather than an empty
			// array.
			int[] resourceIds = null;

			// Two passes are made: the first counts the checked entries so the id array can be
			// sized exactly, and the second fills it in list order.
			int resources = 0;
			for (final Iterator iterator2 = owner.resourceEntries.iterator(); iterator2
			.hasNext();) {
				ResourceEntry re = (ResourceEntry) iterator2.next();
				if (re.selected) {
					resources++;
				}
			}

			if (resources > 0) {
				int k = 0;
				resourceIds = new int[resources];

				for (final Iterator iterator2 = owner.resourceEntries.iterator(); iterator2
				.hasNext();) {
					ResourceEntry re = (ResourceEntry) iterator2.next();
					if (re.selected) {
						resourceIds[k++] = re.resource.getResourceID();
					}
				}
			}

			doc.setResourcesOfSelection(resourceIds);
			owner.updateResourceItems();

			owner.updating = false;
		}
	}
}
