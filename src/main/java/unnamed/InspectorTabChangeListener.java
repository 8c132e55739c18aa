/*
 * Retitles the inspector when the selected tab changes: the tab's tip text, looked up by name, is
 * formatted into the document title pattern.
 */
package unnamed;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class InspectorTabChangeListener implements ChangeListener {
    
    private DocumentInspector panel;
    
    InspectorTabChangeListener(DocumentInspector panel) {
        this.panel = panel;
    }

    @Override
    public final void stateChanged(ChangeEvent event) {
        int i = ((JTabbedPane)event.getSource()).getSelectedIndex();
        String s = DocumentInspector.res.getString("fl.inspector.document.title");
        // tabNames must follow the tab order. For index i, the key is
        // fl.inspector.<tabNames[i]>.tip.
        String s1 = DocumentInspector.res.getString((new StringBuilder()).append("fl.inspector.").append(DocumentInspector.tabNames[i]).append(".tip").toString());
        panel.setInspectorTitle(String.format(s, new Object[] {
            s1
        }));
    }
    
}
