/*
 * Opens the calendar editor for the current project's graph, with the project frame as its parent,
 * and passes a CalendarSaveListener that writes edited calendars back to the document.
 */
package unnamed;

import com.lannetia.app.FLDocument;
import com.lannetia.app.project.CalendarEditorDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenCalendarEditorAction implements ActionListener {
    
    /**
     * Package-visible so CalendarSaveListener can reach the document through this panel.
     */
    final DocumentInspector panel;

    OpenCalendarEditorAction(DocumentInspector panel) {
        this.panel = panel;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        FLDocument document = ((InspectorContainer2)panel.container).getProject().getFLDocument();
        CalendarEditorDialog dialog = new CalendarEditorDialog(((InspectorContainer2)panel.container).getProject().getFrame(), document.getGraph(), new CalendarSaveListener(this));
        dialog.setVisible(true);
    }
    
}
