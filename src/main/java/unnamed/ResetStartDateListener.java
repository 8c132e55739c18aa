/*
 * Calls setProjectStart with the document's current project start date and null as the second
 * argument.
 */
package unnamed;

import com.lannetia.app.FLDocument;
import com.lannetia.app.project.FLDate;
import com.lannetia.app.project.FLTimeInterval;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetStartDateListener implements ActionListener {
    
    private DocumentInspector panel;

    ResetStartDateListener(DocumentInspector panel) {
        this.panel = panel;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        FLDocument graphDocument = ((InspectorContainer2)panel.container).getProject().getFLDocument();
        FLDate startDate = ((FLDate)graphDocument.getProjectStartDate());
        // The cast gives the null the static type FLTimeInterval, which decides which
        // setProjectStart signature the call binds to.
        graphDocument.setProjectStart(startDate, (FLTimeInterval)null);
    }
    
}
