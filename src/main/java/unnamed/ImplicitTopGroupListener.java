/*
 * Copies the clicked checkbox's selected state into the dialog's includeImplicitTopGroup field, so
 * that field matches the box after each click; the source must be a JCheckBox.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class ImplicitTopGroupListener implements ActionListener {
    private ImportSettingsDialog dialog;

    ImplicitTopGroupListener(ImportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        JCheckBox source = (JCheckBox)ev.getSource();
        dialog.includeImplicitTopGroup = source.isSelected();
    }
}
