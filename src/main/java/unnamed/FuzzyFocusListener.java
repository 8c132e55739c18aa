/*
 * Handles focus for the fuzzy field. Gaining focus clears a pending placeholder. Losing focus
 * reformats the fuzzy value to two decimals and sends it to the controller as a FuzzyBoolean.
 */
package unnamed;

import com.lorrerel.FuzzyBoolean;
import com.lannetia.app.DocumentEditor;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FuzzyFocusListener implements FocusListener {

    private ElementInspectorPanel panel;

    FuzzyFocusListener(ElementInspectorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void focusGained(FocusEvent e) {
        // fuzzyPending acts as the placeholder flag here, so a later focus gain keeps the user's
        // text.
        if (panel.fuzzyPending) {
            panel.fuzzyPending = false;
            panel.fuzzyField.setForeground(Color.BLACK);
            panel.fuzzyField.setText("");
            panel.fuzzyValue.setActive(false);
        }
    }

    @Override
    public final void focusLost(FocusEvent e) {
        if (panel.updating)
            return;

        // Setting updating first keeps listeners that test it from reacting to the reformatted
        // text or to the controller update.
        panel.updating = true;
        double value = panel.fuzzyValue.getValue();
        panel.fuzzyField.setText(String.format("%.2f", value));
        InspectorContainer2 parent = (InspectorContainer2) panel.container;
        DocumentEditor proj = parent.getProject();
        proj.getController().setFuzzy(new FuzzyBoolean(value));
        panel.updating = false;
    }

}
