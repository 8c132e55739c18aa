/*
 * Opens the resource list dialog for the current project's graph, with the project frame as its
 * parent, and passes a ResourceListSaveListener that writes edited resources back to the document.
 */
package unnamed;

import com.lannetia.app.FLDocument;
import com.lannetia.app.project.ResourceListDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenResourceListAction implements ActionListener {
    
    /**
     * Package-visible so ResourceListSaveListener can reach the document through this panel.
     */
    final DocumentInspector panel;

    OpenResourceListAction(DocumentInspector panel) {
        this.panel = panel;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        FLDocument document = ((InspectorContainer2)panel.container).getProject().getFLDocument();
        ResourceListDialog dialog = new ResourceListDialog(((InspectorContainer2)panel.container).getProject().getFrame(), document.getGraph(), new ResourceListSaveListener(this));
        dialog.setVisible(true);
    }
    
}
