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
        int opt = JOptionPane.showConfirmDialog(((InspectorContainer2)panel.container).getProject().getFrame(), DocumentInspector.res.getString("fl.inspector.pm.erase.project.management"), "", JOptionPane.OK_CANCEL_OPTION);
        // Only Cancel aborts. Closing the dialog returns CLOSED_OPTION, which goes on to clear the
        // project start date.
        if(opt == JOptionPane.CANCEL_OPTION) 
            return;
        ((InspectorContainer2)panel.container).getProject().getFLDocument().setProjectStartDate((FLDate)null);
    }
    
}
