/*
 * Handles the menu item that clears resource assignments. When the item ends up selected, the
 * document's selection is given no resources, every resource entry is unmarked, and the popup
 * items and resource display are brought back in step.
 */
package unnamed;

import com.lannetia.app.FLDocument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JMenuItem;

final class ClearSelectionListener implements ActionListener {

	private ElementInspectorPanel owner;

	ClearSelectionListener(ElementInspectorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		final JMenuItem item = (JMenuItem) e.getSource();
		final boolean selected = item.isSelected();

		if (selected) {
			final FLDocument doc = ((InspectorContainer2)owner.container).getProject().getFLDocument();
			owner.updating = true;
			owner.updateMode = 4;
			// Null means no resource ids, the same value ItemToggleListener sends when nothing is
			// checked.
			doc.setResourcesOfSelection((int[]) null);

			for (final Iterator iterator = owner.resourceEntries.iterator(); iterator
			.hasNext();) {
				final ResourceEntry entry = (ResourceEntry) iterator.next();
				entry.selected = false;
			}

			ElementInspectorPanel.syncResourceItems(owner, false);
			owner.updateResourceItems();

			owner.updating = false;
		}
	}
}
