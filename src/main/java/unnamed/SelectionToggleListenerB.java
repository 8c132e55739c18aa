/*
 * Copies check box B's state into the controller's select-B setting when the box fires. updating
 * is held during the call so panel listeners that test it ignore the events raised.
 */
package unnamed;

import com.lannetia.app.DocumentEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionToggleListenerB implements ActionListener {

    private ElementInspectorPanel panel;

    SelectionToggleListenerB(ElementInspectorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        InspectorContainer2 parent = (InspectorContainer2) panel.container;
        DocumentEditor proj = parent.getProject();
        panel.updating = true;
        proj.getController().setSelectB(panel.boxB.isSelected());
        panel.updating = false;
    }

}
