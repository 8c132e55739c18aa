/*
 * Parses the amount field's text on every document change and copies it into the panel's amount
 * value, so the value follows each edit. Inserts, removals and attribute changes all run the same
 * update.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class AmountDocumentListener implements DocumentListener {

    private ElementInspectorPanel panel;

    AmountDocumentListener(ElementInspectorPanel panel) {
        this.panel = panel;
    }

    private void updateAmount() {
        // Skips the document events fired by the panel's own setText calls, which run with
        // updating set.
        if (panel.updating)
            return;
        String s = panel.amountField.getText();
        if (s.length() > 0) {
            try {
                double value = Double.parseDouble(s);
                // Out-of-range numbers such as 1.5, empty text and partial input such as "-" leave
                // the value unchanged.
                if (value >= -1.0 && value <= 1.0) {
                    panel.amountValue.setValue(value);
                }
            } catch (NumberFormatException ex) {
            }
        }
    }

    @Override
    public final void changedUpdate(DocumentEvent e) {
        updateAmount();
    }

    @Override
    public final void insertUpdate(DocumentEvent e) {
        updateAmount();
    }

    @Override
    public final void removeUpdate(DocumentEvent e) {
        updateAmount();
    }

}
