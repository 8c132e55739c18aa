/*
 * Handles focus for the amount field. Gaining focus clears a shown placeholder. Losing focus
 * commits the amount value as an action does: the text is reformatted to two decimals and the
 * value is sent to the controller.
 */
package unnamed;

import com.lannetia.app.DocumentEditor;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class AmountFieldFocusListener implements FocusListener {

    private ElementInspectorPanel panel;

    AmountFieldFocusListener(ElementInspectorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void focusGained(FocusEvent e) {
        // This runs only while the placeholder flag is set, so a later focus gain keeps what the
        // user typed.
        if (panel.placeholderShown) {
            panel.placeholderShown = false;
            panel.amountField.setForeground(Color.BLACK);
            panel.amountField.setText("");
            panel.amountValue.setActive(false);
        }
    }

    @Override
    public final void focusLost(FocusEvent e) {
        if (panel.updating)
            return;

        // Setting updating first keeps the document listener from reacting to the reformatted
        // text.
        panel.updating = true;
        double value = panel.amountValue.getValue();
        panel.amountField.setText(String.format("%.2f", value));
        InspectorContainer2 parent = (InspectorContainer2) panel.container;
        DocumentEditor proj = parent.getProject();
        proj.getController().setAmount(value);
        panel.updating = false;
    }

}
