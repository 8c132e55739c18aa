/*
 * Commits the fuzzy value only for action events whose command is "FINAL". The value is shown with
 * two decimals in black text and sent to the controller wrapped in a FuzzyBoolean.
 */
package unnamed;

import com.lorrerel.FuzzyBoolean;
import com.lannetia.app.DocumentEditor;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FinalFuzzyActionListener implements ActionListener {

    private ElementInspectorPanel panel;

    FinalFuzzyActionListener(ElementInspectorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (panel.updating)
            return;

        String action = e.getActionCommand();
        // Events with any other action command are ignored.
        if (action.equals("FINAL")) {
            double value = panel.fuzzyValue.getValue();
            panel.fuzzyField.setText(String.format("%.2f", value));
            panel.fuzzyField.setForeground(Color.BLACK);
            // updating is set after setText but around the controller call, so listeners that test
            // it skip events raised by that call.
            panel.updating = true;
            InspectorContainer2 parent = (InspectorContainer2) panel.container;
            DocumentEditor proj = parent.getProject();
            proj.getController().setFuzzy(new FuzzyBoolean(value));
            panel.updating = false;
        }
    }

}
