/*
 * Applies a palette entry chosen from a combo box. A TextMenuItem other than the panel's none item
 * selects the entry of GraphNodeShape2.PALETTE at the combo's selected index. Any other choice
 * resets the panel's operators.
 */
package unnamed;

import com.lannetia.app.DocumentEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;

final class SymbolComboActionListener implements ActionListener {

    private ElementInspectorPanel panel;

    SymbolComboActionListener(ElementInspectorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (panel.updating) {
            return;
        }

        JComboBox<JMenuItem> combo = (JComboBox<JMenuItem>) e.getSource();
        JMenuItem selection = (JMenuItem) combo.getSelectedItem();
        combo.setPopupVisible(false);

        // The none item is a TextMenuItem too, so it is excluded here by identity.
        if (selection instanceof TextMenuItem && selection != panel.noneItem) {
            InspectorContainer2 parent = (InspectorContainer2) panel.container;
            DocumentEditor proj = parent.getProject();
            // The combo order must match PALETTE: for example, the item at index 2 applies
            // PALETTE[2]. updating is held across the call.
            panel.updating = true;
            proj.getController().setPaletteEntry(GraphNodeShape2.PALETTE[combo.getSelectedIndex()]);
            panel.updating = false;
        } else {
            panel.resetOperators();
        }
    }

}
