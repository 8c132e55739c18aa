/*
 * Runs the panel's edit validation on each change event, except while the panel is updating
 * itself, so programmatic updates do not trigger validation.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class InspectorRefreshListener implements ChangeListener {
    
    private DocumentInspector panel;

    InspectorRefreshListener(DocumentInspector panel) {
        this.panel = panel;
    }
    
    @Override
    public final void stateChanged(ChangeEvent event) {
        if(!panel.updating)
            panel.validateEdit(panel);
    }
    
}
