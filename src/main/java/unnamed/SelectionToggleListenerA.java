/*
 * Copies check box A's state into the controller's select-A setting when the box fires. updating
 * is held during the call so panel listeners that test it ignore the events raised.
 */
package unnamed;

import com.lannetia.app.DocumentEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionToggleListenerA implements ActionListener {

    private ElementInspectorPanel panel;

    SelectionToggleListenerA(ElementInspectorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        InspectorContainer2 parent = (InspectorContainer2) panel.container;
        DocumentEditor proj = parent.getProject();
        panel.updating = true;
        proj.getController().setSelectA(panel.boxA.isSelected());
        panel.updating = false;
    }

}
