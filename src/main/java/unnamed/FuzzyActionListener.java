/*
 * Commits the panel's fuzzy value on any action event: it is shown with two decimals and sent to
 * the controller wrapped in a FuzzyBoolean. updating is held across both steps, so listeners that
 * test it skip the events raised.
 */
package unnamed;

import com.lorrerel.FuzzyBoolean;
import com.lannetia.app.DocumentEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FuzzyActionListener implements ActionListener {

    private ElementInspectorPanel panel;

    FuzzyActionListener(ElementInspectorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (panel.updating)
            return;

        panel.updating = true;
        double value = panel.fuzzyValue.getValue();
        panel.fuzzyField.setText(String.format("%.2f", value));
        InspectorContainer2 parent = (InspectorContainer2) panel.container;
        DocumentEditor proj = parent.getProject();
        proj.getController().setFuzzy(new FuzzyBoolean(value));
        panel.updating = false;
    }

}
