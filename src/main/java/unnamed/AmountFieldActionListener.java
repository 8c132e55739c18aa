/*
 * Commits the amount value when the field fires its action: the field is reformatted to two
 * decimals and the value is passed to the document's controller.
 */
package unnamed;

import com.lannetia.app.DocumentEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AmountFieldActionListener implements ActionListener {

    private ElementInspectorPanel panel;

    AmountFieldActionListener(ElementInspectorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (panel.updating)
            return;

        // Holding updating during setText makes the document listener ignore the reformatted text.
        panel.updating = true;
        double value = panel.amountValue.getValue();
        panel.amountField.setText(String.format("%.2f", value));
        InspectorContainer2 parent = (InspectorContainer2) panel.container;
        DocumentEditor proj = parent.getProject();
        proj.getController().setAmount(value);
        panel.updating = false;
    }

}
