/*
 * Switches the project's schedule basis between start date and end date. Before the switch it
 * updates the inspector: the basis button's icon and tooltip, which date field is editable, and
 * the exceptions buttons.
 */
package unnamed;

import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;
import com.lannetia.app.project.ScheduleBasis;
import com.lorrerel.ui.ActionResource;
import com.lorrerel.ui.UnimplementedAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

final class ScheduleBasisToggle extends UnimplementedAction {
    
    private DocumentInspector panel;

    ScheduleBasisToggle(DocumentInspector panel, ActionResource actionResource) {
        super(actionResource);
        this.panel = panel;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        FLDocument document = ((InspectorContainer2)panel.container).getProject().getFLDocument();
        ScheduleBasis basis = document.getScheduleBasis();
        Action action = panel.scheduleBasisButton.getAction();
        
        ScheduleBasis newBasis;
        // Any basis other than START_DATE, including null, switches to START_DATE.
        if(basis == ScheduleBasis.START_DATE) {
            newBasis = ScheduleBasis.END_DATE;
            panel.scheduleBasisButton.setIcon((Icon)action.getValue("Large On Icon"));
            action.putValue("ShortDescription", FLRes.INSTANCE.getString("fl.pm.schedulebasis.selToolTip"));
            panel.startDateField.setEnabled(false);
            panel.endDateField.setEnabled(true);
            // An exceptions button is enabled or disabled only while it shows its plain start or
            // end icon. When it shows any other icon, its enabled state is left alone.
            if(panel.startExceptionsButton.getIcon() == panel.startIcon)
                panel.startExceptionsButton.setEnabled(false);
            if(panel.endExceptionsButton.getIcon() == panel.endIcon)
                panel.endExceptionsButton.setEnabled(true);
        } else {
            newBasis = ScheduleBasis.START_DATE;
            panel.scheduleBasisButton.setIcon((Icon)action.getValue("Large Icon"));
            action.putValue("ShortDescription", FLRes.INSTANCE.getString("fl.pm.schedulebasis"));
            panel.startDateField.setEnabled(true);
            panel.endDateField.setEnabled(false);
            if(panel.startExceptionsButton.getIcon() == panel.startIcon)
                panel.startExceptionsButton.setEnabled(true);
            if(panel.endExceptionsButton.getIcon() == panel.endIcon)
                panel.endExceptionsButton.setEnabled(false);
        }
        // Listeners that check the updating flag, such as the focus and check box listeners, do
        // not act while the document's basis is being changed.
        panel.updating = true;
        document.setScheduleBasis(newBasis);
        panel.updating = false;
    }
    
}
