/*
 * Writes the clicked checkbox's selected state into the dialog's newDocument field on each click;
 * the event source must be a JCheckBox or the cast fails.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class NewDocumentListener implements ActionListener {
    private ImportSettingsDialog dialog;

    NewDocumentListener(ImportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        JCheckBox source = (JCheckBox)ev.getSource();
        dialog.newDocument = source.isSelected();
    }
}
