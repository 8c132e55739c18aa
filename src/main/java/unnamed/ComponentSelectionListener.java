/*
 * Opens the inspector's insert menu at the button that fired the action.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComponentSelectionListener implements ActionListener {
    
    private DocumentInspector panel;

    ComponentSelectionListener(DocumentInspector panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // The cast means this listener may only be attached to SearchFieldButton instances.
        panel.showInsertMenu((SearchFieldButton)event.getSource());
    }
}
