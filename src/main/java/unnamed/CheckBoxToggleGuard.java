/*
 * Vetoes check box changes that the inspector rejects.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class CheckBoxToggleGuard implements ActionListener {
    
    private DocumentInspector panel;

    CheckBoxToggleGuard(DocumentInspector panel) {
        this.panel = panel;
    }    
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        // The check is skipped while the panel is updating itself. When validateEdit fails, the
        // box is selected again and the user hears a beep.
        if(!panel.updating) 
            if(!DocumentInspector.validateEdit(panel)) {
                ((JCheckBox)event.getSource()).setSelected(true);
                Toolkit.getDefaultToolkit().beep();
        }
    }
    
}
