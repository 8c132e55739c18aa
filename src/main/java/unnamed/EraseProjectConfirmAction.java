/*
 * After the user confirms, clears the project start date by setting it to null.
 */
package unnamed;

import com.lannetia.app.project.FLDate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class EraseProjectConfirmAction implements ActionListener {
    
    private DocumentInspector panel;

    EraseProjectConfirmAction(DocumentInspector panel) {
        this.panel = panel;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        // The dialog has the project frame as its parent and an empty title, and its message comes
        // from the inspector's resource bundle.
        int opt = JOptionPane.showConfirmDialog(((InspectorContainer2)panel.container).getProject().getFrame(), DocumentInspector.res.getString("fl.inspector.pm.erase.project.management"), "", JOptionPane.OK_CANCEL_OPTION);
        // Only OK goes on to clear the project start date. Cancel or closing the dialog
        // (CLOSED_OPTION) aborts.
        if(opt != JOptionPane.OK_OPTION) 
            return;
        ((InspectorContainer2)panel.container).getProject().getFLDocument().setProjectStartDate((FLDate)null);
    }
    
}
