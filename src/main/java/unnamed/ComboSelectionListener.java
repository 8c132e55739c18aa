/*
 * Applies an entity class picked from a combo box to the document. The popup is closed first, and
 * picks that aren't entity class items only refresh the inspector controls, leaving the document
 * unchanged.
 */
package unnamed;

import com.lannetia.app.DocumentEditor;
import com.lannetia.logicgraph.entityclass.EntityClassMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;

final class ComboSelectionListener implements ActionListener {

	private ElementInspectorPanel owner;

	ComboSelectionListener(ElementInspectorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Combo changes that happen while the panel is writing to the document or its own controls
		// are not treated as user picks.
		if (owner.updating) {
			return;
		}
		final JComboBox comboBox = (JComboBox) e.getSource();
		final JMenuItem selectedItem = (JMenuItem) comboBox.getSelectedItem();
		comboBox.setPopupVisible(false);
		if (selectedItem instanceof EntityClassMenuItem) {
			final DocumentEditor fc = ((InspectorContainer2)owner.container).getProject();
			owner.updating = true;
			fc.getFLDocument()
			.setEntityClass(
					((EntityClassMenuItem) selectedItem)
					.getEntityClass());
			owner.updating = false;
		} else {
			owner.updateControls();
		}
	}
}
