/*
 * Applies an operator chosen in a combo box to the document's controller. A selection that is not
 * an OperatorMenuItem is not applied; the panel refreshes its operators instead.
 */
package unnamed;

import com.lannetia.app.DocumentEditor;
import com.lannetia.logicgraph.operator.OperatorMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;

final class OperatorMenuActionListener implements ActionListener {

    private ElementInspectorPanel panel;

    OperatorMenuActionListener(ElementInspectorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (panel.updating) {
            return;
        }

        // The source must be a JComboBox holding JMenuItems.
        JComboBox<JMenuItem> combo = (JComboBox<JMenuItem>) e.getSource();
        JMenuItem selection = (JMenuItem) combo.getSelectedItem();
        // The popup is closed before the choice is handled.
        combo.setPopupVisible(false);

        if (selection instanceof OperatorMenuItem) {
            InspectorContainer2 parent = (InspectorContainer2) panel.container;
            DocumentEditor proj = parent.getProject();
            // updating is held around setOperator so panel listeners skip any events raised during
            // the call.
            panel.updating = true;
            proj.getController().setOperator(((OperatorMenuItem) selection).getOperator());
            panel.updating = false;
        } else {
            panel.refreshOperators();
        }
    }

}
