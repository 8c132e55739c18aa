/*
 * When authorField permanently loses focus, copies its text into the document author. Temporary
 * focus losses are ignored.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class ProjectNameFocusListener implements FocusListener {
    
    private DocumentInspector panel;

    ProjectNameFocusListener(DocumentInspector panel) {
        this.panel = panel;
    }    
    
    @Override
    public final void focusLost(FocusEvent event) {
        if(event.isTemporary()) 
            return;
        // Panel listeners that check updating ignore the document change made by this setter.
        panel.updating = true;
        ((InspectorContainer2)panel.container).getProject().getFLDocument().setAuthor(panel.authorField.getText());
        panel.updating = false;   
    }
    
    @Override
    public final void focusGained(FocusEvent event) {}
}
