/*
 * Clears the controller's flag B when its button fires, then queues the panel's deferred refresh
 * on the event thread so refreshAll runs after this event has been handled.
 */
package unnamed;

import com.lannetia.app.DocumentEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class ClearAndRefreshListenerB implements ActionListener {

    private ElementInspectorPanel panel;

    ClearAndRefreshListenerB(ElementInspectorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        InspectorContainer2 parent = (InspectorContainer2) panel.container;
        DocumentEditor proj = parent.getProject();
        proj.getController().setFlagB(false);
        SwingUtilities.invokeLater(panel.deferredRefresh);
    }

}
