/*
 * Keeps the dialog's importPmDomain field equal to the checkbox's selected state by copying it on
 * every click; a non-JCheckBox source makes the cast fail.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class PmDomainListener implements ActionListener {
    private ImportSettingsDialog dialog;

    PmDomainListener(ImportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        JCheckBox source = (JCheckBox)ev.getSource();
        dialog.importPmDomain = source.isSelected();
    }
}
