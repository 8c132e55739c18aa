/*
 * Passes the edited calendar list and map from the calendar editor opened by
 * OpenCalendarEditorAction to the current project's document through setCalendars.
 */
package unnamed;

import com.lannetia.app.FLDocument;
import com.lannetia.app.project.CalendarChangeListener;
import com.lannetia.app.project.ProjectObjectList;

import java.util.Map;

final class CalendarSaveListener implements CalendarChangeListener {
    
    private OpenCalendarEditorAction owner;

    CalendarSaveListener(OpenCalendarEditorAction owner) {
        this.owner = owner;
    }
    
    @Override
    public final void calendarChanged(ProjectObjectList list, Map map) {
        // The document is looked up through the owner's panel on each call, not kept from when the
        // dialog opened.
        FLDocument document = ((InspectorContainer2)owner.panel.container).getProject().getFLDocument();
        document.setCalendars(list, map);
    }
    
}
