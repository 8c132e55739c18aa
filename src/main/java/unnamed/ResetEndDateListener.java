/*
 * Calls setProjectEnd with the document's current project end date, the same date it already
 * holds, and null as the second argument.
 */
package unnamed;

import com.lannetia.app.FLDocument;
import com.lannetia.app.project.FLDate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetEndDateListener implements ActionListener {
    
    private DocumentInspector panel;

    ResetEndDateListener(DocumentInspector panel) {
        this.panel = panel;
    }    
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        FLDocument graphDocument = ((InspectorContainer2)panel.container).getProject().getFLDocument();
        FLDate endDate = ((FLDate)graphDocument.getProjectEndDate());
        graphDocument.setProjectEnd(endDate, null);
    }
    
}
