/*
 * Opens the resource calendar dialog on the document's default workweek, with the project frame as
 * its parent. WorkweekSaveListener stores whatever the dialog saves as the new default.
 */
package unnamed;

import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;
import com.lannetia.app.project.ResourceCalendarDialog;
import com.lannetia.app.project.Workweek;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenWorkweekDialogAction implements ActionListener {
    
    final DocumentInspector panel;

    OpenWorkweekDialogAction(DocumentInspector panel) {
        this.panel = panel;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        FLDocument document = ((InspectorContainer2)panel.container).getProject().getFLDocument();
        Workweek workweek = (Workweek)document.getDefaultWorkweek();
        // Without a stored default, a new Workweek is built from the application's default work
        // hours and the localized standard name. In this code it becomes the document default only
        // through the listener.
        if(workweek == null)
            workweek = new Workweek(1, 62, FLApplication.getInstance().getHelpActions().getDefaultWorkHours(), null, FLRes.INSTANCE.getString("fl.standard"));
        ResourceCalendarDialog dialog = new ResourceCalendarDialog(((InspectorContainer2)panel.container).getProject().getFrame(), workweek, new WorkweekSaveListener(this));
        dialog.setVisible(true);
    }
    
}
