/*
 * Stores the workweek saved in the dialog opened by OpenWorkweekDialogAction as the current
 * project document's default workweek.
 */
package unnamed;

import com.lannetia.app.FLDocument;
import com.lannetia.app.project.Workweek;
import com.lannetia.app.project.WorkweekChangeListener;

final class WorkweekSaveListener implements WorkweekChangeListener {
    
    private OpenWorkweekDialogAction owner;

    WorkweekSaveListener(OpenWorkweekDialogAction owner) {
        this.owner = owner;
    }
    
    @Override
    public final void workweekChanged(Workweek workweek) {
        FLDocument document = ((InspectorContainer2)owner.panel.container).getProject().getFLDocument();
        document.setDefaultWorkweek(workweek);
    }
    
}
