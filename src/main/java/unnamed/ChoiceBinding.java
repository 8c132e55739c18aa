/*
 * Builds a one-column panel of radio buttons in one ButtonGroup, one for each value, in array
 * order, so button i stands for values[i]. Each button's action commits the selection. setValue
 * and getValue map between the stored object and the buttons through that index.
 */
package unnamed;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;


/**
 * One radio button for each of the values, bound to a setting that holds one of them; values are
 * stored by their labels, and shown by their names.
 */
public final class ChoiceBinding extends ValueBinding implements ActionListener {
    private final Object[] values;

    public ChoiceBinding(BindingOwner owner, Object[] values) {
        super(owner, createButtons(values));
        this.values = values;
        for (int i = 0; i < values.length; i++) {
            ((JRadioButton) getComponent().getComponent(i)).addActionListener(this);
        }
        // Now that values is kept, selects the button of the stored setting.
        setValue(getCurrentValue());
    }

    private static JPanel createButtons(Object[] values) {
        JPanel panel = new JPanel(new GridLayout(0, 1));
        ButtonGroup group = new ButtonGroup();
        for (Object value : values) {
            JRadioButton button = new JRadioButton(value.toString());
            group.add(button);
            panel.add(button);
        }
        return panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        commitValue();
    }

    /** Before the values are kept, while the binding is built, there is nothing to select. */
    @Override
    public final void setValue(Object value) {
        // Matching is by identity, so a value that is equal but not the same object selects no
        // button.
        for (int i = 0; values != null && i < values.length; i++) {
            ((JRadioButton) getComponent().getComponent(i)).setSelected(values[i] == value);
        }
    }

    @Override
    public final Object getValue(JComponent component) {
        for (int i = 0; i < values.length; i++) {
            if (((JRadioButton) component.getComponent(i)).isSelected()) {
                return values[i];
            }
        }
        // With no button selected, the stored value is returned, so committing keeps it unchanged.
        return getCurrentValue();
    }

    @Override
    public final Object parseValue(String text) {
        // Parses by label through ComboBinding.parseLabel and falls back to the default value.
        return ComboBinding.parseLabel(text, getDefaultValue());
    }
}
