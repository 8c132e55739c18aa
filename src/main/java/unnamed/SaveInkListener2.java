/*
 * Copies the save-ink check box's state into the export dialog's saveInk flag on each click;
 * OkButtonListener later stores that flag in the export options.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class SaveInkListener2 implements ActionListener {
    
    private ExportSettingsDialog2 dialog;

    SaveInkListener2(ExportSettingsDialog2 dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        JCheckBox source = (JCheckBox)e.getSource();
        dialog.saveInk = source.isSelected();
    }
    
}
